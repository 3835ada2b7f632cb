package com.zalvetec.support.extension

import android.arch.lifecycle.LifecycleOwner
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalvetec.support.component.AppApplication

/**
 * Just a View click event listener function extension.
 */
fun View.onClick(l: (view: View) -> Unit) {
  // The lambda receives the clicked view.
  setOnClickListener { l(it) }
}

/**
 * Display the view.
 */
fun View.visible() {
  visibility = View.VISIBLE
}

/**
 * Hide the view and have no place to drawing.
 */
fun View.gone() {
  visibility = View.GONE
}

/**
 * Hide the view, but have a place to drawing.
 */
fun View.invisible() {
  visibility = View.INVISIBLE
}

/**
 * Layout inflate with layout_id, arg attachToRoot.
 */
fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = true): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

/**
 * Layout width and height params.
 */
fun View.lp(width: Int, height: Int) = ViewGroup.LayoutParams(width, height)

/**
 * View get MeasureSpec mode.
 */
fun View.getMode(spec: Int) = View.MeasureSpec.getMode(spec)

/**
 * View get MeasureSpec size.
 */
fun View.getSize(spec: Int) = View.MeasureSpec.getSize(spec)

/**
 * True means the click should be ignored. This passes the result of AppApplication.allowClick
 * through negated.
 */
fun LifecycleOwner.disallowClick(any: Any, doFastFilter: Boolean = true) = !AppApplication.allowClick(any, doFastFilter)

/**
 * True when all content fits within the view's height. For example, a range of 800 with a height
 * of 1000 gives true, so no vertical scrolling is possible.
 */
inline val RecyclerView.isContentOverView
  get() = computeVerticalScrollRange() <= height
