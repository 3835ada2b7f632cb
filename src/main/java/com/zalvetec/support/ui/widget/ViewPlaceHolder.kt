/*
 * Placeholder view that stays GONE and draws nothing until place() swaps a real view into its slot
 * in the parent.
 */
package com.zalvetec.support.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class ViewPlaceHolder(context: Context, set: AttributeSet? = null) : View(context, set) {

    // Swaps this placeholder for the given view, keeping its id, position and layout params.
    fun <T : View> place(view: T?): T? {
        // The cast throws unless this view is attached to a ViewGroup.
        val vg = parent as ViewGroup
        if (view != null) {
            // The index and layout params are read before removeView detaches this view.
            val idx = vg.indexOfChild(this)
            view.id = this.id
            val lp = layoutParams
            vg.removeView(this)
            vg.addView(view, idx, lp)
            return view
        }
        return view
    }

    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) {
    }

    init {
        visibility = View.GONE
    }
}
