/*
 * Taps the home tab's shortcuts in MainActivity and checks the list screens they open against the
 * stub server's data. open clicks a shortcut, checks which activity the sent intent names and
 * starts that activity from the intent, so each list loads as it would in the app. rows reads the
 * texts of its list. Each list must ask once for its first page. When no one is logged in, the
 * shortcuts that need an account open the login screen.
 */
package com.zalvetec.app

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.zalvetec.app.binding.CollectionListItemBinding
import com.zalvetec.app.ui.MainActivity
import com.zalvetec.app.ui.anime.AnimeContentDetailActivity
import com.zalvetec.app.ui.category.AnimeListActivity
import com.zalvetec.app.ui.home.CollectionListActivity
import com.zalvetec.app.ui.login.LoginActivity
import com.zalvetec.app.util.getResourceExtra
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The list screen that a tap on the home tab's [id] opens, started from the intent MainActivity sent. */
private fun <T : Activity> open(main: MainActivity, id: Int, type: Class<T>): T {
    Host.click(main.findViewById(id))
    // This is the intent MainActivity passed to startActivity; Host.start then runs it for real.
    val intent = Host.started(main)!!
    assertEquals(type.name, intent.component!!.className)
    return Host.start(type, intent)
}

/**
 * Texts of all rows in the screen's list, in order.
 */
private fun rows(list: Activity) = Host.texts(list.findViewById<RecyclerView>(R.id.recyclerView))

@RunWith(RobolectricTestRunner::class)
class ShortcutsTest {

    @Before
    fun setUp() = Host.reset()

    @Test
    fun homeShortcutsOpenTheirListsAndAskForLogin() {
        val main = Host.start(MainActivity::class.java)

        val recommended = open(main, R.id.home_recommendation, AnimeListActivity::class.java)
        // The intent's resource names the API call, which shows again in the request path
        // "/api/v1/getRefillAnime/1".
        assertEquals("getRefillAnime", recommended.intent.getResourceExtra()!!.resLocation)
        // The first text on the screen is its title.
        assertEquals(main.getString(R.string.home_recommendation), Host.texts(recommended)[0])
        assertEquals(listOf("Star Voyage S1", "Star Voyage S2", "Star Voyage S3", "Sword Boy", "Cherry Lunchbox",
            "Cat Detective"), rows(recommended))
        Host.click(recommended.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0))
        assertEquals(AnimeContentDetailActivity::class.java.name, Host.started(recommended)!!.component!!.className)

        val rank = open(main, R.id.home_rank, AnimeListActivity::class.java)
        assertEquals(main.getString(R.string.home_rank), Host.texts(rank)[0])
        assertEquals(listOf("Sword Boy", "Mecha Dawn", "Time Bureau", "Star Voyage S1", "Road of the Fist",
            "Star Voyage S2"), rows(rank))

        val picks = open(main, R.id.item_pick_edit_anime, CollectionListActivity::class.java)
        assertEquals(main.getString(R.string.latest_anime), Host.texts(picks)[0])
        assertEquals(listOf("Mecha Dawn", "The robot show of the year.", "更新至13"), rows(picks).take(3))
        // Each row view holds its binding as its tag, so the title and subtitle views can be read
        // directly.
        val row = picks.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).tag as CollectionListItemBinding
        assertEquals("Mecha Dawn | The robot show of the year.", "${row.title.text} | ${row.subtitle.text}")

        val ugc = open(main, R.id.item_user_generated_content, CollectionListActivity::class.java)
        assertEquals(main.getString(R.string.latest_post), Host.texts(ugc)[0])
        assertEquals(listOf("My top 5 fights", "A fan's list of the best duels.", "1"), rows(ugc).take(3))
        // The user content list is shorter than a page, so its first page is the last.
        assertEquals(main.getString(R.string.no_more_data), Host.toast())

        // Each list asked only for page 1, in the order the lists were opened.
        assertEquals(listOf("/api/v1/getRefillAnime/1", "/api/v1/getMaxWatchAnime/1", "/api/v1/getEditorPickList/1",
            "/api/v1/getUgcPickList/1"), Host.server.requests.filter { it.contains("Anime/") || it.contains("PickList/") })

        // Logged out, my chase and history open the login screen instead of their lists.
        for (id in listOf(R.id.home_my_chase, R.id.home_history)) {
            Host.click(main.findViewById(id))
            // With no user stored, the intent names LoginActivity.
            assertEquals(LoginActivity::class.java.name, Host.started(main)!!.component!!.className)
        }
    }
}
