/*
 * Scroll listener that calls autoLoad on scroll callbacks while a drag or fling is in progress,
 * but only when shouldAutoLoad agrees; subclasses supply both hooks.
 */
package com.zalvetec.app.base.ui.widget

import android.support.v7.widget.RecyclerView

open class AutoLoadScrollListener : RecyclerView.OnScrollListener(), AutoLoadPolicy {

    private var scrolling = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> scrolling = false
            RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> scrolling = true
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when {
            // Offsets reported while the list is idle are ignored, so nothing loads without a user
            // scroll.
            !scrolling -> return
            else -> tryAutoLoad()
        }
    }

    private fun tryAutoLoad() {
        when (shouldAutoLoad()) {
            true -> autoLoad()
            else -> {
            }
        }
    }
}
