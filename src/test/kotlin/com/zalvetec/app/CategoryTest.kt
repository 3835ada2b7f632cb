/*
 * Checks the category tab of the main screen. categoryTab taps the second bottom tab, waits, and
 * returns the CategoryFragment's view, from which the tests read the category grid and the
 * carousel caption. A tap on a category starts the list screen with the category's id as its
 * resource location. The test then starts that screen by hand to check its items and the
 * end-of-data toast, and uses Host.server.requests to check the calls made. The second test makes
 * the categories request fail and expects its message and an empty grid.
 */
package com.zalvetec.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TabHost
import android.widget.TextView
import com.zalvetec.app.ui.MainActivity
import com.zalvetec.app.ui.category.AnimeListActivity
import com.zalvetec.app.ui.category.CategoryFragment
import com.zalvetec.app.util.getResourceExtra
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The category tab's view, after a tap on the tab. */
private fun categoryTab(main: MainActivity): View {
    // Tab index 1 is the category tab; its view is clicked directly.
    main.findViewById<TabHost>(R.id.bottomTabHost).tabWidget.getChildTabViewAt(1).performClick()
    Host.waitFor(1000)
    return main.supportFragmentManager.fragments.first { it is CategoryFragment }.view!!
}

@RunWith(RobolectricTestRunner::class)
class CategoryTest {

    @Before
    fun setUp() = Host.reset()

    @Test
    fun categoryTabShowsCategoriesAndCarouselAndOpensACategorysList() {
        val main = Host.start(MainActivity::class.java)
        val tab = categoryTab(main)
        val grid = tab.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Action", "Romance", "Comedy", "Sci-Fi"), Host.texts(grid))
        assertEquals("Star Voyage is back", tab.findViewById<TextView>(R.id.bannerBottomBar).text.toString())

        // Child 1 is the second category, Romance, whose resource location is "2".
        Host.click(grid.getChildAt(1))
        val intent = Host.started(main)!!
        assertEquals(AnimeListActivity::class.java.name, intent.component!!.className)
        assertEquals("2", intent.getResourceExtra()!!.resLocation)
        // The test runner records the started intent but does not launch it, so the list screen is
        // started by hand.
        val list = Host.start(AnimeListActivity::class.java, intent)
        assertEquals("Romance", Host.texts(list)[0])
        assertEquals(listOf("Cherry Lunchbox", "Summer Letters", "Moonlight Promise"),
            Host.texts(list.findViewById<RecyclerView>(R.id.recyclerView)))
        // The category's only page is also its last.
        assertEquals(main.getString(R.string.no_more_data), Host.toast())
        // Exactly one request each: the category list, then page 1 of category 2.
        assertEquals(listOf("/api/v1/getCategories", "/api/v1/getAnimeList/2/1"),
            Host.server.requests.filter { it.contains("getCategories") || it.contains("getAnimeList") })
    }

    @Test
    fun failedCategoriesShowTheServerMessage() {
        Host.server.failures["getCategories"] = "Server busy"
        val grid = categoryTab(Host.start(MainActivity::class.java)).findViewById<RecyclerView>(R.id.recyclerView)
        // The server's message is shown as a toast, and nothing is put in the grid.
        assertEquals("Server busy", Host.toast())
        assertEquals(0, grid.adapter!!.itemCount)
    }
}
