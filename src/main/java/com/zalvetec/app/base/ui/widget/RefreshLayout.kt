/*
 * SwipeRefreshLayout that leaves sideways gestures to its children, so horizontal scrolling inside
 * it does not start a refresh. The gesture direction is judged from the distance moved since touch
 * down. Once a gesture travels 100 pixels or more sideways, and more sideways than vertically, the
 * layout stops intercepting for the rest of that gesture.
 */
package com.zalvetec.app.base.ui.widget

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent

class RefreshLayout(context: Context, attributeSet: AttributeSet?) : SwipeRefreshLayout(context, attributeSet) {

    private var downX = 0f
    private var downY = 0f

    private var horizontalSwipe = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // Each new gesture starts out as not horizontal.
                horizontalSwipe = false
                return super.onInterceptTouchEvent(ev)
            }
            else -> {
                val absX = Math.abs(ev.x - downX).toInt()
                val absY = Math.abs(ev.y - downY).toInt()
                // 仅当水平方向上滑动达100以上，才判定为水平操作
                if (absX > absY) {
                    if (absX >= 100) {
                        horizontalSwipe = true
                    }
                    return false
                }

                // Once marked horizontal, the gesture stays that way even if it later turns
                // vertical.
                if (horizontalSwipe) return false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
