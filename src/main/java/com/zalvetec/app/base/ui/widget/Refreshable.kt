package com.zalvetec.app.base.ui.widget

import android.support.v4.widget.SwipeRefreshLayout

/**
 * A screen that reloads on pull-to-refresh; it is handed to setOnRefreshListener.
 */
interface Refreshable : SwipeRefreshLayout.OnRefreshListener
