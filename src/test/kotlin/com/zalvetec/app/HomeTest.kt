/*
 * Checks the home tab and the banner widget. home starts the main screen, waits until the last UGC
 * pick's text shows, and returns the HomeFragment's view. pageOf finds a ViewPager child by the
 * item index stored under R.id.tag_key, because pager children are not kept in item order. The
 * first test reads the banner, the week calendar, the pick grids and the ad, then pulls to
 * refresh. The second serves a newer version to bring up the optional and then the forced update
 * dialog. The others drive BannerView directly or make the home request fail.
 */
package com.zalvetec.app

import android.app.Activity
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.shizhefei.view.indicator.FixedIndicatorView
import com.zalvetec.app.base.CommonAlertDialog
import com.zalvetec.app.base.ui.widget.BannerView
import com.zalvetec.app.base.ui.widget.CirclePageIndicator
import com.zalvetec.app.repository.remote.model.BriefItem
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.ui.MainActivity
import com.zalvetec.app.ui.home.HomeFragment
import com.zalvetec.app.util.getUpdateInfo
import com.zalvetec.app.util.getWeekdayIndex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun setUp() = Host.reset()

    /** Seed anime names by weekday (0 Monday); each day has two. */
    private val week = listOf("Star Voyage S1", "Star Voyage S2", "Star Voyage S3", "Sword Boy",
        "Cherry Lunchbox", "Cat Detective", "Mecha Dawn", "Road of the Fist", "Summer Letters",
        "After School Club", "Wind Traveler", "Moonlight Promise", "Time Bureau", "Kitchen Battle")

    private fun home(): View {
        val main = Host.start(MainActivity::class.java)
        // Best cat moment is the last UGC pick, so once it shows, the home content is in place.
        Host.waitFor(3000) { Host.texts(main).contains("Best cat moment") }
        return main.supportFragmentManager.fragments.first { it is HomeFragment }.view!!
    }

    private fun grid(root: View, id: Int) = root.findViewById<RecyclerView>(id)

    private fun pageOf(pager: ViewPager, item: Int) =
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.getTag(R.id.tag_key) == item }

    @Test
    fun homeTabFillsBannerWeekPicksAndAdAndPullToRefreshReloads() {
        val root = home()
        val banner = root.findViewById<BannerView>(R.id.bannerView)
        val bannerPage = (banner.getChildAt(0) as ViewPager).currentItem
        val titles = listOf("Star Voyage is back", "Sword Boy episode 1", "Best of Romance", "Community news")
        // For pager page p the caption is title (p + 3) % 4: page 1 shows the first title, and
        // page 0 shows the fourth.
        assertEquals(titles[(bannerPage + 3) % 4], Host.texts(root.findViewById<View>(R.id.bannerBottomBar)).single())
        assertEquals(4, root.findViewById<CirclePageIndicator>(R.id.bannerIndicator).count)
        // The week calendar: 7 tabs, today's tab and page chosen, a 4-column grid of its anime.
        val tabs = root.findViewById<FixedIndicatorView>(R.id.indicator)
        assertEquals(listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日"), Host.texts(tabs))
        // The weekday index counts from 0 for the first tab, so it indexes both the tabs and the
        // week list.
        val today = getWeekdayIndex()
        val pager = root.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(today, pager.currentItem)
        assertTrue(tabs.getChildAt(today).isSelected)
        val page = pageOf(pager, today) as RecyclerView
        assertEquals(4, (page.layoutManager as GridLayoutManager).spanCount)
        // Each weekday's seeds sit seven apart, so Monday has Star Voyage S1 and Road of the Fist;
        // the filter drops every other text.
        assertEquals(listOf(week[today], week[today + 7]), Host.texts(page).filter { it in week })
        // Another tab shows its own page.
        val other = (today + 1) % 7
        // other wraps around: from the last tab, 6, it is the first, 0.
        Host.click(tabs.getChildAt(other))
        assertEquals(other, pager.currentItem)
        assertTrue(tabs.getChildAt(other).isSelected)
        assertEquals(listOf(week[other], week[other + 7]), Host.texts(pageOf(pager, other)).filter { it in week })
        // Editor and UGC picks: 2 columns, 4 rows each, "more" shown.
        val picks = grid(root, R.id.rvAnime)
        assertEquals(2, (picks.layoutManager as GridLayoutManager).spanCount)
        // Texts alternate between name and episode count, so four items give eight texts.
        assertEquals(listOf("Mecha Dawn", "更新至13", "Time Bureau", "更新至10", "Sword Boy", "更新至24",
            "Cat Detective", "更新至8"), Host.texts(picks))
        assertEquals(listOf("My top 5 fights", "Drawing the starship", "Lunchbox recipes", "Best cat moment"),
            Host.texts(grid(root, R.id.rvPost)).filterIndexed { i, _ -> i % 2 == 0 })
        assertTrue(root.findViewById<View>(R.id.sectionEditorPickMore).isShown)
        assertTrue(root.findViewById<View>(R.id.sectionUgcPickMore).isShown)
        // The home ad shows its image; with the current version no update dialog shows.
        assertTrue(root.findViewById<SimpleDraweeView>(R.id.adPlaceHolder).controller.toString().contains("/img/ad-a.png"))
        // No dialog at all, because the server offers no newer version.
        assertNull(ShadowDialog.getLatestDialog())
        // Pull to refresh asks for the home content again.
        val loads = Host.server.requests.count { it == "/api/v1/getIndex" }
        val refresh = root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The listener is read from the private mListener field and called directly, so the
        // refresh runs as after a pull, with no touch gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        assertTrue(refresh.isRefreshing)
        assertTrue(Host.waitFor(3000) { !refresh.isRefreshing })
        // Exactly one more home request, and the picks still hold eight texts after the reload.
        assertEquals(loads + 1, Host.server.requests.count { it == "/api/v1/getIndex" })
        assertEquals(8, Host.texts(picks).size)
    }

    @Test
    fun newerVersionShowsOptionalOrForcedUpdateDialog() {
        Host.server.latestVersion = "4"
        val main = Host.start(MainActivity::class.java)
        assertTrue(Host.waitFor(3000) { ShadowDialog.getLatestDialog()?.isShowing == true })
        var dialog = ShadowDialog.getLatestDialog() as CommonAlertDialog
        assertEquals(listOf("发现新版本", Host.server.latestText, "取消", "前往下载"), Host.texts(dialog.window!!.decorView))
        // The left button cancels: the dialog closes, nothing is started and no update info is
        // kept.
        dialog.findViewById<View>(R.id.btn_left).performClick()
        assertFalse(dialog.isShowing)
        assertNull(Host.started(main))
        assertNull(getUpdateInfo())
        // Its download button closes it and opens the download page.
        val again = Host.start(MainActivity::class.java)
        // The test waits for a new dialog instance, since the old one counts as the latest until
        // then.
        assertTrue(Host.waitFor(3000) { ShadowDialog.getLatestDialog() !== dialog })
        dialog = ShadowDialog.getLatestDialog() as CommonAlertDialog
        dialog.findViewById<View>(R.id.btn_right).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(Host.started(again)!!.dataString!!.endsWith("/web/download"))
        // Forced: saved for the next launch, a single button that opens the download page and stays.
        Host.server.latestType = 1
        val forced = Host.start(MainActivity::class.java)
        assertTrue(Host.waitFor(3000) { ShadowDialog.getLatestDialog() !== dialog })
        dialog = ShadowDialog.getLatestDialog() as CommonAlertDialog
        assertEquals(listOf("发现新版本", Host.server.latestText, "前往下载"), Host.texts(dialog.window!!.decorView))
        // A forced dialog cannot be dismissed with back or a touch outside it.
        assertFalse(shadowOf(dialog).isCancelable)
        // The forced update's type, 1, is kept and read back through getUpdateInfo.
        assertEquals(1, getUpdateInfo()!!.type)
        dialog.findViewById<View>(R.id.btn_middle).performClick()
        assertTrue(Host.started(forced)!!.dataString!!.endsWith("/web/download"))
        // Unlike the optional dialog, the forced one stays showing after the download page opens.
        assertTrue(dialog.isShowing)
    }

    /**
     * Each item's image link ends in its name plus .png, which lets the shown page be matched by
     * /c.png.
     */
    private fun items(vararg names: String) = names.map { BriefItem("http://img.example/$it.png", it, Resource(3, it)) }

    /** New banner data rebuilds the shown page; with no data yet the dots take no width. */
    @Test
    fun bannerShowsNewDataAndEmptyDotsTakeNoWidth() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = BannerView(activity)
        activity.setContentView(banner)
        val indicator = CirclePageIndicator(activity).setBannerView(banner)
        indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Measured before any data is set, the indicator takes no width.
        assertEquals(0, indicator.measuredWidth)
        banner.setDataList(items("a", "b"))
        Host.waitFor(100)
        // The second list replaces the first, so the page now shown has to use item c.
        banner.setDataList(items("c", "d"))
        Host.waitFor(100)
        val pager = banner.getChildAt(0) as ViewPager
        assertTrue("${(pageOf(pager, pager.currentItem) as SimpleDraweeView).controller}".contains("/c.png"))
    }

    /** Auto play with one banner item, or none, stops at its first turn instead of turning again at once. */
    @Test
    fun bannerAutoPlayStopsWithFewerThanTwoItems() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        for (list in listOf(items("a"), items())) {
            // Each case gets a fresh banner set as the content view, so no state carries over
            // between them.
            val banner = BannerView(activity).apply { allowAutoPlay = true }
            activity.setContentView(banner)
            banner.setDataList(list)
            // The looper runs through 2990 ms of tasks, then three single tasks run; an idle
            // looper afterwards shows that no further turn was queued.
            ShadowLooper.idleMainLooper(2990, TimeUnit.MILLISECONDS)
            val looper = shadowOf(Looper.getMainLooper())
            repeat(3) { looper.runOneTask() }
            assertTrue(looper.isIdle)
        }
    }

    @Test
    fun failedHomeRequestShowsItsMessage() {
        Host.server.failures["getIndex"] = "Server busy"
        Host.start(MainActivity::class.java)
        // The failed home request's message has to show as a toast within three seconds.
        assertTrue(Host.waitFor(3000) { ShadowToast.showedToast("Server busy") })
    }
}
