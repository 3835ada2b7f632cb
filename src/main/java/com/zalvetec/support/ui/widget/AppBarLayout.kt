/*
 * Constraint-layout app bar that finds its title, left and right child views by id once inflation
 * finishes. Callers then set the title text and attach click handlers to the side views.
 */
package com.zalvetec.support.ui.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.zalvetec.support.R
import com.zalvetec.support.extension.onClick

class AppBarLayout(context: Context, set: AttributeSet? = null) : ConstraintLayout(context, set) {
    private var mTvTitle: TextView? = null
    private var mLeftView: View? = null
    private var mRightView: View? = null

    /**
     * The lookups run here because child views exist only after inflation; before this, or if an
     * id is absent, the setters do nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mTvTitle = findViewById(R.id.app_bar_title)
        mLeftView = findViewById(R.id.app_bar_left)
        mRightView = findViewById(R.id.app_bar_right)
    }

    fun setTitle(sequence: CharSequence?) {
        mTvTitle?.text = sequence
    }

    fun onLeftClick(l: ((view: View) -> Unit)) {
        mLeftView?.onClick(l)
    }

    fun onRightClick(l: ((view: View) -> Unit)) {
        mRightView?.onClick(l)
    }
}
