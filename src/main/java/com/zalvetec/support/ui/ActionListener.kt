/*
 * Click callbacks with empty default bodies, so implementers override only the ones they need.
 */
package com.zalvetec.support.ui

import android.view.View

interface ActionListener {

    fun onClickAction(view: View): Unit = Unit

    fun onClick(sender: View, data: Any): Unit = Unit

    fun onClick(data: Any): Unit = Unit

    companion object {
    }
}
