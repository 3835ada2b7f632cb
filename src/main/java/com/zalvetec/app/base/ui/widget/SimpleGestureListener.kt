/*
 * Base gesture listener whose callbacks do nothing and report every event as unhandled, so
 * subclasses override only the ones they need.
 */
package com.zalvetec.app.base.ui.widget

import android.view.GestureDetector
import android.view.MotionEvent

open class SimpleGestureListener : GestureDetector.OnGestureListener {

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float) = false

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent) = false

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) = false

    override fun onDown(e: MotionEvent) = false
}
