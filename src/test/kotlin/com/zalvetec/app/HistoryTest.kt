/*
 * Checks the watch-history list. After login, seven episodes are reported as watched, and the list
 * opens with the history title and resource type 258. The first page holds six items with the
 * latest watch first. Scrolling to the end loads a second page with the seventh item and shows the
 * end-of-data toast, for two history requests in all.
 */
package com.zalvetec.app

import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.zalvetec.app.repository.remote.RemoteServices
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.repository.remote.model.request.ItemRequest
import com.zalvetec.app.ui.home.CollectionListActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @Before
    fun setUp() = Host.reset()

    @Test
    fun historyListsWatchesPaged() {
        Host.loginTester()
        // Seven watches, reported as the player reports them; the server lists the latest first, 6 a page.
        for (id in listOf(1001, 1002, 2003, 4001, 4002, 5001, 6001)) {
            // blockingGet waits for each report, so all seven watches exist before the list opens.
            RemoteServices.homeService.reportVideoWatch(ItemRequest(id = id)).blockingGet()
        }
        val app = RuntimeEnvironment.getApplication()
        val a = Host.start(CollectionListActivity::class.java, Intent(app, CollectionListActivity::class.java)
            .putExtra("3", Resource(258, null, app.getString(R.string.watch_history))))
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf(app.getString(R.string.watch_history), "Cat Detective", "Episode 1"), Host.texts(a).take(3))
        assertEquals(6, list.adapter!!.itemCount)
        list.smoothScrollToPosition(5)
        Host.waitFor(1500)
        // 6 + 1 items once the second and last page has loaded.
        assertEquals(7, list.adapter!!.itemCount)
        assertEquals(app.getString(R.string.no_more_data), Host.toast())
        assertEquals(listOf("/api/v1/auth/getHistory", "/api/v1/auth/getHistory"),
            Host.server.requests.filter { it.contains("getHistory") })
    }
}
