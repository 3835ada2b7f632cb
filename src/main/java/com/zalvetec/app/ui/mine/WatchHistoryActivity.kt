/*
 * Shows a screen titled with the watch-history string over the recycler view layout. Clicks get no
 * action, and onCreate calls subscribeToEvents after setting the title.
 */
package com.zalvetec.app.ui.mine

import android.os.Bundle
import android.view.View
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseActivity

class WatchHistoryActivity : BaseActivity() {

    override fun onClickAction(v: View) {
    }

    override val contentLayoutId get() = R.layout.recycler_view_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.watch_history)
        subscribeToEvents()
    }

    private fun subscribeToEvents() {

    }

}
