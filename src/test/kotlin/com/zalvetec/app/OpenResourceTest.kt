/*
 * Tests that a resource's type chooses the screen it opens. The app's resource-opening helpers are
 * called straight from MainActivity and from its HomeFragment. Then real taps on the home tab are
 * made: on the banner, the week list, the anime and post lists and the ad. Each check takes the
 * next started intent and compares its target class and the name of the resource it carries.
 */
package com.zalvetec.app

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zalvetec.app.base.CommonWebViewActivity
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.ui.MainActivity
import com.zalvetec.app.ui.anime.AnimeContentDetailActivity
import com.zalvetec.app.ui.anime.player.EpisodeDetailPlayerActivity
import com.zalvetec.app.ui.category.AnimeListActivity
import com.zalvetec.app.ui.home.HomeFragment
import com.zalvetec.app.util.getResourceExtra
import com.zalvetec.app.util.getWeekdayIndex
import com.zalvetec.app.util.openResourceFromActivity
import com.zalvetec.app.util.openResourceFromFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpenResourceTest {

    @Before
    fun setUp() = Host.reset()

    /**
     * Indexed by resource type 0 to 5: types 1 and 2 share the list screen, and types 0 and 5
     * share the web screen.
     */
    private val screens = listOf(CommonWebViewActivity::class.java, AnimeListActivity::class.java,
        AnimeListActivity::class.java, AnimeContentDetailActivity::class.java,
        EpisodeDetailPlayerActivity::class.java, CommonWebViewActivity::class.java)

    /** The screen [main] opened last and the name of the resource handed to it. */
    private fun opened(main: Activity): Pair<Class<*>, String?> {
        // This takes the next started intent away, so earlier opens cannot match later checks. The
        // !! fails the test when nothing was started.
        val intent = Host.started(main)!!
        return Class.forName(intent.component!!.className) to intent.getResourceExtra()?.name
    }

    @Test
    fun resourceTypeChoosesTheScreenFromActivitiesAndFragments() {
        val main = Host.start(MainActivity::class.java)
        // The home fragment is found among main's fragments, so the fragment helper runs with a
        // real host.
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        // The A and F prefixes tell apart the two entry points, so an intent left over from the
        // other call could not pass.
        for (type in 0..5) {
            main.openResourceFromActivity(Resource(type, "7", "A$type"))
            assertEquals(screens[type] to "A$type", opened(main))
            home.openResourceFromFragment(Resource(type, "7", "F$type"))
            assertEquals(screens[type] to "F$type", opened(main))
        }
        // Type 6 maps to no screen. Since opened has taken every earlier intent, null shows that
        // neither call started anything.
        main.openResourceFromActivity(Resource(6, "7", "none"))
        home.openResourceFromFragment(Resource(6, "7", "none"))
        assertNull(Host.started(main))
    }

    @Test
    fun tapsOnTheHomeTabOpenTheirItems() {
        val main = Host.start(MainActivity::class.java)
        // The home content comes from the stub, so its texts show up only after the answers
        // arrive.
        Host.waitFor(3000) { Host.texts(main).contains("Best cat moment") }
        val root = main.window.decorView
        // The banner's last page is a type 5 news page.
        val banner = root.findViewById<View>(R.id.bannerView) as android.view.ViewGroup
        // The pager is the banner view's first child.
        val pager = banner.getChildAt(0) as ViewPager
        // Without animation, so the page at position 4 is current and laid out at once. The lookup
        // by tag then finds that page.
        pager.setCurrentItem(4, false)
        Host.click((0 until pager.childCount).map { pager.getChildAt(it) }.first { it.getTag(R.id.tag_key) == 4 })
        assertEquals(CommonWebViewActivity::class.java to "Community news", opened(main))
        // Today's first week item opens its detail page.
        val weekPager = root.findViewById<ViewPager>(R.id.view_pager)
        // Week pages are tagged with their weekday index, so the test follows whatever day it runs
        // on.
        val today = (0 until weekPager.childCount).map { weekPager.getChildAt(it) }
            .first { it.getTag(R.id.tag_key) == getWeekdayIndex() } as RecyclerView
        Host.click(today.getChildAt(0))
        assertEquals(AnimeContentDetailActivity::class.java, opened(main).first)
        // The fourth row of the anime list.
        Host.click(root.findViewById<RecyclerView>(R.id.rvAnime).getChildAt(3))
        assertEquals(EpisodeDetailPlayerActivity::class.java to "Cat Detective", opened(main))
        Host.click(root.findViewById<RecyclerView>(R.id.rvPost).getChildAt(0))
        assertEquals(CommonWebViewActivity::class.java to "My top 5 fights", opened(main))
        // The ad placeholder is clicked as a whole view.
        Host.click(root.findViewById(R.id.adPlaceHolder))
        assertEquals(AnimeContentDetailActivity::class.java to "Watch Sword Boy", opened(main))
    }
}
