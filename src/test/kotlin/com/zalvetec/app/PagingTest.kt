/*
 * Paging tests for the anime and collection list screens. list starts a screen on a resource,
 * scrollToEnd scrolls it as a user would and waits for the answer, and pages reads back from the
 * stub which page requests were made, in order. The tests cover loading up to the last page and
 * the no-more-data toast, a pull to refresh starting again from page 1, and a failed page being
 * asked for again. A last test checks the position that the list adapter reports when a footer is
 * removed.
 */
package com.zalvetec.app

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zalvetec.app.base.BaseActivity
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.ui.category.AnimeListActivity
import com.zalvetec.app.ui.home.CollectionListActivity
import com.zalvetec.support.ui.widget.recyclerview.BaseAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * The resource goes into the intent under the key "3". The list is the screen's recyclerView.
 */
private fun list(type: Class<out BaseActivity>, resource: Resource): Pair<BaseActivity, RecyclerView> {
    val activity = Host.start(type, Intent(RuntimeEnvironment.application, type).putExtra("3", resource))
    return activity to activity.findViewById(R.id.recyclerView)
}

/**
 * Scrolls [list] to its end as a user does: a list that fits on screen can only be swiped up (a fling
 * that moves nothing), a longer one is scrolled from its top until its last row shows. Then the
 * answer arrives.
 */
private fun scrollToEnd(list: RecyclerView) {
    // If the scroll range is no taller than the view, all rows are already on screen, and only a
    // fling can ask for more.
    if (list.computeVerticalScrollRange() <= list.height) {
        list.fling(0, 8000)
        // The fling is stopped at once, so it does not run on during later waits.
        list.stopScroll()
    } else {
        list.scrollToPosition(0)
        // The list first rests at the top, so the smooth scroll then passes every row down to the
        // last one.
        Host.waitFor(100)
        list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
    }
    // 1500 ms of clock for the page request and its answer.
    Host.waitFor(1500)
}

/**
 * The stub records request paths in order, so this keeps that order for one endpoint.
 */
private fun pages(name: String) = Host.server.requests.filter { it.startsWith("/api/v1/$name/") }

@RunWith(RobolectricTestRunner::class)
class PagingTest {

    @Before
    fun setUp() = Host.reset()

    @Test
    fun scrollToTheEndLoadsNextPageUntilTheLastOne() {
        val recommended = RuntimeEnvironment.application.getString(R.string.home_recommendation)
        val (anime, grid) = list(AnimeListActivity::class.java, Resource(0, "getRefillAnime", recommended))
        // The first page gives 6 rows.
        assertEquals(6, grid.adapter!!.itemCount)
        scrollToEnd(grid)
        assertEquals(12, grid.adapter!!.itemCount)
        // Cleared so that the toast checked below can only come from this scroll.
        ShadowToast.reset()
        scrollToEnd(grid)
        // Page 3 adds only 2 rows (12 to 14), and the screen reports that there is no more data.
        assertEquals(14, grid.adapter!!.itemCount)
        assertEquals(anime.getString(R.string.no_more_data), Host.toast())
        // Scrolling past the last page asks for nothing: the page list stays 1, 2, 3.
        scrollToEnd(grid)
        assertEquals(listOf("Time Bureau", "Kitchen Battle"), Host.texts(grid).takeLast(2))
        assertEquals(listOf(1, 2, 3).map { "/api/v1/getRefillAnime/$it" }, pages("getRefillAnime"))
        // A pull to refresh starts again from page 1, and paging works again.
        val swipe = anime.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Host.waitFor(1000)
        // The refresh replaces the rows with the 6 rows of page 1.
        assertEquals(6, grid.adapter!!.itemCount)
        scrollToEnd(grid)
        assertEquals(12, grid.adapter!!.itemCount)
        // Pages 1 and 2 are asked for again after the refresh.
        assertEquals(listOf(1, 2, 3, 1, 2).map { "/api/v1/getRefillAnime/$it" }, pages("getRefillAnime"))

        val (picks, rows) = list(CollectionListActivity::class.java, Resource(257, "getEditorPickList", "picks"))
        ShadowToast.reset()
        scrollToEnd(rows)
        // This list's second page already ends it, so one scroll gives 7 items and the toast.
        assertEquals(7, rows.adapter!!.itemCount)
        assertEquals(picks.getString(R.string.no_more_data), Host.toast())
        scrollToEnd(rows)
        assertEquals("Kitchen Battle", Host.texts(rows).takeLast(3)[0])
        // No third page is asked for once the end is known.
        assertEquals(listOf(1, 2).map { "/api/v1/getEditorPickList/$it" }, pages("getEditorPickList"))
    }

    @Test
    fun aFailedPageShowsTheServerMessageAndTheNextScrollAsksAgain() {
        val rank = RuntimeEnvironment.application.getString(R.string.home_rank)
        for ((type, resource) in listOf(AnimeListActivity::class.java to Resource(0, "getMaxWatchAnime", rank),
                CollectionListActivity::class.java to Resource(257, "getEditorPickList", "picks"))) {
            val (_, rows) = list(type, resource)
            // Failures are keyed by the endpoint name. The stub then answers that endpoint with
            // this message as an error.
            Host.server.failures[resource.resLocation!!] = "Server busy"
            scrollToEnd(rows)
            assertEquals("Server busy", Host.toast())
            // Cleared so that the next scroll succeeds.
            Host.server.failures.clear()
            scrollToEnd(rows)
            // Page 2 is asked for twice: the failed page is retried, not skipped.
            assertEquals(listOf(1, 2, 2).map { "/api/v1/${resource.resLocation}/$it" }, pages(resource.resLocation!!))
            // More than the first page's 6 rows, so the retried page arrived.
            assertTrue(rows.adapter!!.itemCount > 6)
        }
    }

    /** A footer added under a paged list and removed again is reported removed at its own row. */
    @Test
    fun removedFooterIsReportedAtItsRow() {
        val recommended = RuntimeEnvironment.application.getString(R.string.home_recommendation)
        val (anime, grid) = list(AnimeListActivity::class.java, Resource(0, "getRefillAnime", recommended))
        // The cast reaches BaseAdapter's footer methods.
        val adapter = grid.adapter as BaseAdapter<*>
        val footer = View(anime)
        adapter.addFooter(footer)
        val removed = mutableListOf<Int>()
        // Registered after the footer is added, so only its removal is recorded.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { removed += positionStart }
        })
        adapter.removeFooter(footer)
        Host.waitFor(100)
        // The footer sat after the first page's 6 rows, at index 6.
        assertEquals(listOf(6), removed)
    }
}
