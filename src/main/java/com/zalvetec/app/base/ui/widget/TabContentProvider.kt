/*
 * Satisfies TabHost by building a fresh blank View for every tab requested; the tag argument is
 * ignored.
 */
package com.zalvetec.app.base.ui.widget

import android.content.Context
import android.view.View
import android.widget.TabHost

/**
 * Gives each tab an empty content view; the screens themselves are fragments shown by the host.
 */
class TabContentProvider(private val context: Context) : TabHost.TabContentFactory {

    override fun createTabContent(tag: String): View = View(context)
}
