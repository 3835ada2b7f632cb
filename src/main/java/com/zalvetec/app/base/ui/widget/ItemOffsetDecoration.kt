/*
 * Spaces RecyclerView items by one fixed pixel inset on all four sides, so two adjacent items end
 * up twice that far apart.
 */
package com.zalvetec.app.base.ui.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Puts the same offset, in pixels, on every side of each item.
 */
class ItemOffsetDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(offset, offset, offset, offset)
    }
}
