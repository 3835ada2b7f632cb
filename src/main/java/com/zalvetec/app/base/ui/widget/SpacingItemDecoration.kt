/*
 * Item decoration that adds spacing, given in dp with a default of 5, between items. Horizontal
 * lists get a gap to the right of each item. Vertical lists get a gap above every item except the
 * one at adapter position 0.
 */
package com.zalvetec.app.base.ui.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.zalvetec.support.component.AppApplication

import org.jetbrains.anko.dip

class SpacingItemDecoration(private val direction: Int = RecyclerView.VERTICAL,
                            private val spacing: Int = 5) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Converts the dp value to pixels through the application context on each call.
        val px = AppApplication.applicationContext().dip(spacing)
        when (direction) {
            RecyclerView.HORIZONTAL -> outRect.also { it.right = px }
            RecyclerView.VERTICAL -> {
                if (parent.getChildAdapterPosition(view) == 0) return
                outRect.also { it.top = px }
            }
        }
    }
}
