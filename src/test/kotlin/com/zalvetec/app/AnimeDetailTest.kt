/*
 * Drives the anime detail page against the server whose base link is set by the zalvetec.api.url
 * property. open builds the launching intent with the resource under key "3" and waits for the
 * load. rows lists a RecyclerView's laid-out children, and startedWith checks the class of the
 * last started activity and returns all its extras as a map. The first test covers the shown
 * fields, seasons, episodes, the introduction arrow, the episode sheet, the links out and a
 * refresh. The second covers choosing a season and episodes beyond the first ten.
 */
package com.zalvetec.app

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.zalvetec.app.base.CommonWebViewActivity
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.repository.remote.model.bean.AnimeDetailItem
import com.zalvetec.app.ui.anime.AnimeContentDetailActivity
import com.zalvetec.app.ui.anime.player.EpisodeDetailPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AnimeDetailTest {
    /**
     * Expected image and web links are built from this value, so the property has to be set before
     * these tests run.
     */
    private val base = System.getProperty("zalvetec.api.url")

    @Before
    fun setUp() = Host.reset()

    /** Opens the detail page of an anime resource, as the app does for resource type 3. */
    private fun open(id: String) = Host.start(AnimeContentDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AnimeContentDetailActivity::class.java)
            .putExtra("3", Resource(3, id, "Anime"))).also { Host.waitFor(1000) }

    /**
     * Only children that are currently attached are returned, so items scrolled off screen are
     * absent.
     */
    private fun rows(list: View) = (list as RecyclerView).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    private fun startedWith(a: Activity, type: Class<*>): Map<String, Any?> {
        // Fails on the !! if nothing was started; every extra is returned, and callers pick the
        // keys they check.
        val intent = Host.started(a)!!
        assertEquals(type.name, intent.component!!.className)
        return intent.extras!!.keySet().associateWith { intent.extras!!.get(it) }
    }

    /** A narrow screen, so that the 4-line introduction is cut and its arrow shows. */
    @Test
    @Config(qualifiers = "w120dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun detailShowsTheAnimeAndOpensItsParts() {
        val a = open("2")
        assertTrue(Host.texts(a).toString(), Host.texts(a).containsAll(listOf("Star Voyage S2", "类型：Sci-Fi|Space",
            "地区：Japan", "上映：2017-04-01", "更新至12集", "Mecha Dawn",
            "The crew returns home to find the colonies at war, and must choose a side.")))
        // The cover's controller text is searched for the image link under the server's base link.
        assertTrue("${a.findViewById<SimpleDraweeView>(R.id.animeCover).controller}".contains("$base/img/a2.png"))
        // An anime that the server sends with no tags gets no tag text.
        assertEquals("", Gson().fromJson("{\"tags\": []}", AnimeDetailItem::class.java).buildTagText())
        assertEquals(2, a.findViewById<RecyclerView>(R.id.rvSimilarItems).adapter!!.itemCount)
        val seasons = a.findViewById<View>(R.id.rvSeason)
        assertEquals(listOf("Star Voyage S1", "Star Voyage S2", "Star Voyage S3"), rows(seasons).flatMap { Host.texts(it) })
        // The opened season is the chosen one and is shown in white.
        assertEquals(Color.WHITE, (Host.row(seasons, "Star Voyage S2") as TextView).currentTextColor)
        // Only ten episodes are laid out in the row, although the sheet below lists 12.
        assertEquals((1..10).map { "$it" }, rows(a.findViewById(R.id.rvEpisodes)).flatMap { Host.texts(it) })

        val more = a.findViewById<View>(R.id.iv_more)
        assertTrue(more.isShown)
        // A click on the arrow hides it and lifts the introduction's line limit to Int.MAX_VALUE.
        Host.click(more)
        assertFalse(more.isShown)
        assertEquals(Int.MAX_VALUE, a.findViewById<TextView>(R.id.tv_introduction).maxLines)

        Host.click(a.findViewById(R.id.tv_options))
        // The sheet lists its title text followed by all 12 episode numbers.
        assertEquals(listOf("选集") + (1..12).map { "$it" }, Host.texts(ShadowDialog.getLatestDialog().window!!.decorView))

        Host.click(a.findViewById(R.id.tv_comment))
        // The comment link is a resource of type 5 that points at the anime's board page.
        assertEquals(Resource(5, "$base/web/bbs-2"), startedWith(a, CommonWebViewActivity::class.java)["3"])
        Host.click(a.findViewById(R.id.tv_report))
        assertEquals(Resource(0, "$base/web/feedback-2zalvetec_default"), startedWith(a, CommonWebViewActivity::class.java)["3"])
        Host.click(Host.row(a.findViewById(R.id.rvEpisodes), "3"))
        val episode = startedWith(a, EpisodeDetailPlayerActivity::class.java)
        // Episode 3 of anime 2 has id 2003, and its title joins the season name and the number.
        assertEquals(Resource(4, "2003", "Star Voyage S2 3"), episode["3"])
        // The list under "2" holds 3 items, and "4" and "5" hold 1 and 2.
        assertEquals(listOf(3, 1, 2), listOf((episode["2"] as List<*>).size, episode["4"], episode["5"]))
        Host.click(rows(a.findViewById(R.id.rvSimilarItems))[0])
        assertEquals(Resource(3, "7", "Mecha Dawn"), startedWith(a, AnimeContentDetailActivity::class.java)["3"])

        // Pulled to refresh: until the new detail arrives, report opens nothing; then it opens again.
        Host.waitFor(800)
        a.onRefresh()
        a.findViewById<View>(R.id.tv_report).performClick()
        assertNull(Host.started(a))
        Host.waitFor(1000)
        Host.click(a.findViewById(R.id.tv_report))
        assertEquals(Resource(0, "$base/web/feedback-2zalvetec_default"), startedWith(a, CommonWebViewActivity::class.java)["3"])
    }

    /** The season comes from the resource or a tap; past 10 episodes only the sheet lists them, each with its own index. */
    @Test
    fun seasonFromResourceAndEpisodesPastTen() {
        // Anime 3 is season S3 with six episodes, so S3 is chosen without a tap.
        val s3 = open("3")
        assertTrue(Host.texts(s3).containsAll(listOf("Star Voyage S3", "更新至6集")))
        assertEquals(Color.WHITE, (Host.row(s3.findViewById(R.id.rvSeason), "Star Voyage S3") as TextView).currentTextColor)
        assertEquals((1..6).map { "$it" }, rows(s3.findViewById(R.id.rvEpisodes)).flatMap { Host.texts(it) })
        Host.click(Host.row(s3.findViewById(R.id.rvSeason), "Star Voyage S1"))
        assertTrue(Host.texts(s3).containsAll(listOf("Star Voyage S1", "上映：2016-04-02", "10")))
        Host.click(Host.row(s3.findViewById(R.id.rvEpisodes), "10"))
        // Episode 10 of season S1 has id 1010.
        assertEquals(Resource(4, "1010", "Star Voyage S1 10"), startedWith(s3, EpisodeDetailPlayerActivity::class.java)["3"])

        val a = open("4")
        assertEquals((1..10).map { "$it" }, rows(a.findViewById(R.id.rvEpisodes)).flatMap { Host.texts(it) })
        Host.click(a.findViewById(R.id.tv_options))
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // All 24 episodes of anime 4 are in the sheet's adapter, although only some are laid out.
        assertEquals(24, sheet.adapter!!.itemCount)
        // Row 21 is scrolled into view and given time to lay out before Host.row looks for it.
        sheet.scrollToPosition(20)
        Host.waitFor(100)
        Host.click(Host.row(sheet, "21"))
        val episode = startedWith(a, EpisodeDetailPlayerActivity::class.java)
        // Episode 21 has id 4021; "4" holds 0 and "5" holds 20, the episode's zero-based position
        // in the sheet.
        assertEquals(listOf(Resource(4, "4021", "Sword Boy 21"), 0, 20), listOf(episode["3"], episode["4"], episode["5"]))
    }
}
