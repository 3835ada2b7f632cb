/*
 * Checks SearchActivity, reached from MainActivity's search bar. A keyword sent with the
 * keyboard's search key lists results from the stub server a page at a time, and a tap on a result
 * opens the detail screen. Requests are read back from Host.server.requests, where each search
 * path ends in the keyword and the page number.
 */
package com.zalvetec.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.zalvetec.app.ui.MainActivity
import com.zalvetec.app.ui.anime.AnimeContentDetailActivity
import com.zalvetec.app.ui.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Before
    fun setUp() = Host.reset()

    /**
     * Keeps only the search calls, in the order sent; "/api/v1/getSearch/s/2" is page 2 for "s".
     */
    private fun searches() = Host.server.requests.filter { it.startsWith("/api/v1/getSearch/") }

    /** Types [keyword] and presses the keyboard's search key. */
    private fun search(field: EditText, keyword: String) {
        field.setText(keyword)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Gives the request one second to be answered and the list to be filled.
        Host.waitFor(1000)
    }

    @Test
    fun keywordListsResultsPagedAndClearIconEmptiesTheField() {
        val main = Host.start(MainActivity::class.java)
        Host.click(main.findViewById(R.id.searchBar))
        // MainActivity only sent an intent; starting it here gives the real SearchActivity.
        val page = Host.start(SearchActivity::class.java, Host.started(main))
        val field = page.findViewById<EditText>(R.id.etSearchBar)
        val results = page.findViewById<RecyclerView>(R.id.recyclerView)
        val clear = page.findViewById<View>(R.id.iv_search_close)

        // An empty keyword sends nothing.
        search(field, "")
        assertEquals(listOf<String>(), searches())
        assertEquals(View.GONE, results.visibility)

        search(field, "star")
        assertEquals(listOf("Star Voyage S1", "A young pilot joins the crew of an old starship and sets out past the edge " +
            "of the charted sky.", "12"), Host.texts(results).take(3))
        assertEquals(3, results.adapter!!.itemCount)
        Host.click(results.getChildAt(0))
        assertEquals(AnimeContentDetailActivity::class.java.name, Host.started(page)!!.component!!.className)
        // Three results are fewer than a page, so the first page is already the last and says so.
        assertEquals(page.getString(R.string.no_more_data), Host.toast())

        // Eight titles hold an "s": two pages; the second comes on scrolling to the end, and is the last.
        ShadowToast.reset()
        search(field, "s")
        // A page holds six, so the first "s" page is full and more is asked for at the end.
        assertEquals(6, results.adapter!!.itemCount)
        results.smoothScrollToPosition(5)
        Host.waitFor(1000)
        assertEquals(8, results.adapter!!.itemCount)
        assertEquals(page.getString(R.string.no_more_data), Host.toast())
        results.scrollToPosition(0)
        Host.waitFor(100)
        // Scrolling to the end again after the last page sends no third "s" request, as the list
        // below shows.
        results.smoothScrollToPosition(7)
        Host.waitFor(1000)
        assertEquals(listOf("/api/v1/getSearch/star/1", "/api/v1/getSearch/s/1", "/api/v1/getSearch/s/2"), searches())

        // The clear icon shows while the field holds text.
        assertEquals(View.VISIBLE, clear.visibility)
        Host.click(clear)
        assertEquals("", field.text.toString())
        assertEquals(View.GONE, clear.visibility)
    }
}
