/*
 * Player tests for EpisodeDetailPlayerActivity, which plays from the stub server. open builds the
 * screen for an episode id and attaches a playback-state listener before the player is prepared.
 * ready and plays poll the looper until the player is ready or is on the expected stream. views
 * and stream read and raise an episode's view count straight from the stub, so a test can tell
 * whether the screen asked for a stream again or reused it. The other tests cover the
 * watch-history report, seasons passed in from the detail page, HLS against progressive streams,
 * fullscreen and back, and brightness and volume drags.
 */
package com.zalvetec.app

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.ui.PlayerView
import com.zalvetec.app.repository.remote.RemoteServices
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.repository.remote.model.request.SubscriptionRequest
import com.zalvetec.app.ui.anime.player.EpisodeDetailPlayerActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /** Playback states the player passed through since the last [ready]. */
    private val states = mutableListOf<Int>()

    @Before
    fun setUp() = Host.reset()

    /** Opens the player for an episode resource, as the app does for resource type 4. */
    private fun open(episodeId: Int): ActivityController<EpisodeDetailPlayerActivity> {
        // The resource goes into the intent under the key "3", as list screens hand it over.
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodeDetailPlayerActivity::class.java)
            .putExtra("3", Resource(4, "$episodeId", "Episode"))
        // Only created here, so the listener is attached before start and resume; a READY state
        // reached while resuming is still seen.
        val c = Robolectric.buildActivity(EpisodeDetailPlayerActivity::class.java, intent).create()
        player(c.get()).addListener(object : Player.EventListener {
            override fun onPlaybackStateChanged(state: Int) { states += state }
        })
        // The remaining lifecycle steps, in the order setup() would take them.
        return c.start().postCreate(null).resume().visible()
    }

    /**
     * The cast fails if the view holds any player other than a SimpleExoPlayer.
     */
    private fun player(a: EpisodeDetailPlayerActivity) =
        a.findViewById<PlayerView>(R.id.vv_anime_player).player as SimpleExoPlayer

    /**
     * Up to 8000 ms of clock. The states are cleared whether or not READY came, so the next open
     * starts from an empty list.
     */
    private fun ready(): Boolean = Host.waitFor(8000) { Player.STATE_READY in states }.also { states.clear() }

    /** Whether the player comes to play the episode's stream from the stub (its wav files). */
    private fun plays(a: EpisodeDetailPlayerActivity, id: Int) = Host.waitFor(3000) {
        "${player(a).currentMediaItem?.playbackProperties?.uri}".contains("/media/$id-")
    }

    /**
     * The base URL is read from a system property. Calling this before opening a screen raises the
     * view count the screen will show.
     */
    private fun stream(id: Int) =
        RemoteServices.homeService.getVideoSource(System.getProperty("zalvetec.api.url") + "/api/v1/stream/$id").blockingGet()

    /** viewedCount of an episode on the server: one more for each stream request. */
    private fun views(id: Int) = RemoteServices.homeService.getEpisodeDetail(id).blockingGet().data!!
        .flatMap { it.episodeList!! }.first { it.id == id }.viewedCount

    @Test
    fun episodePlaysAndLoggedInWatchReachesHistory() {
        Host.loginTester()
        // This earlier request makes the page show 1 view; the screen's own stream request then
        // brings the server's count to 2.
        stream(2003)
        val a = open(2003).get()
        assertTrue(ready())
        val texts = Host.texts(a)
        assertTrue(texts.toString(), texts.containsAll(listOf("Star Voyage S2 3",
            a.getString(R.string.update_time_format_text, "2017-04-01"), a.getString(R.string.view_count_format_text, 1))))
        assertEquals(2, views(2003))
        // A lambda, so each poll asks the stub again.
        val history = { RemoteServices.homeService.getHistory(SubscriptionRequest(page = 1)).blockingGet().data!!.pickList!! }
        // The watch report goes out after playback starts, hence the polling.
        assertTrue(Host.waitFor(2000) { history().map { it.id } == listOf(2003) })
    }

    /** A watch report that fails (the server down) is dropped; no error reaches the global handler. */
    @Test
    fun failedWatchReportIsDropped() {
        val errors = mutableListOf<Throwable>()
        // Errors that RxJava would pass to its global handler are collected. The finally block
        // restores the default handler for other tests.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            Host.loginTester()
            // Logged in first, so only the later requests under auth fail.
            Host.server.down += "auth"
            open(2003)
            assertTrue(ready())
            // The report was sent and failed.
            assertTrue(Host.waitFor(2000) { "/api/v1/auth/history" in Host.server.requests })
            // An extra wait, so that an error arriving late would still be caught by the check
            // below.
            Host.waitFor(500)
            assertEquals(listOf<Throwable>(), errors)
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    @Test
    fun seasonsPassedByTheDetailPageOpenTheirSeasonAndEpisode() {
        val seasons = RemoteServices.homeService.getAnimeDetail(1).blockingGet().data!!
        stream(2005) // played since: a detail request now would show 1 play
        // The seasons list and two numbers go in under the keys "2", "4" and "5", as the detail
        // page passes them.
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodeDetailPlayerActivity::class.java)
            .putExtra("3", Resource(4, "2005", "Star Voyage S2 5"))
            .putParcelableArrayListExtra("2", ArrayList(seasons)).putExtra("4", 1).putExtra("5", 4)
        val a = Host.start(EpisodeDetailPlayerActivity::class.java, intent)
        assertTrue(plays(a, 2005))
        // A count of 0 shows that the screen used the seasons it was handed rather than fetching
        // them again.
        assertTrue(Host.texts(a).containsAll(listOf("Star Voyage S2 5", "Star Voyage S3",
            a.getString(R.string.view_count_format_text, 0))))
    }

    @Test
    fun streamTypeFollowsTheUrl() {
        val progressive = open(1001)
        assertTrue(ready())
        // No manifest for the first stream, while the second plays with an HLS manifest.
        assertNull(player(progressive.get()).currentManifest)
        // The first screen is destroyed before the second opens, so only one player runs.
        progressive.pause().stop().destroy()
        val hls = open(7001).get()
        assertTrue(ready())
        assertTrue(player(hls).currentManifest is HlsManifest)
    }

    @Test
    fun episodeSeasonAndSheetSwitchesReuseEachEpisodesStream() {
        val a = open(1001).get()
        assertTrue(ready())
        val episodes = a.findViewById<View>(R.id.rvEpisodes)
        // The episode row whose only text is "2".
        Host.click(Host.row(episodes, "2"))
        assertTrue(plays(a, 1002))
        assertTrue(Host.texts(a).contains("Star Voyage S1 2"))
        Host.click(Host.row(episodes, "1"))
        assertTrue(plays(a, 1001))
        assertTrue(Host.texts(a).contains("Star Voyage S1 1"))
        // Episode 1001 played twice but was requested once, so its stream was reused.
        assertEquals(listOf(1, 1), listOf(views(1001), views(1002)))

        Host.click(Host.row(a.findViewById(R.id.rvSeason), "Star Voyage S2"))
        assertTrue(plays(a, 2001))
        assertTrue(Host.texts(a).contains("Star Voyage S2 1"))
        // Switching season shows that season's first ten episodes.
        assertEquals((1..10).map { "$it" }, Host.texts(episodes))

        Host.click(a.findViewById(R.id.iv_options))
        // The options sheet is the latest dialog shown.
        val sheet = ShadowDialog.getLatestDialog()
        Host.click(Host.row(sheet.findViewById(R.id.recyclerView), "11"))
        assertFalse(sheet.isShowing)
        assertTrue(plays(a, 2011))
        assertTrue(Host.texts(a).contains("Star Voyage S2 11"))
        // Choosing episode 11 from the sheet moves the episode list to the page holding 11 and 12.
        assertEquals(listOf("11", "12"), Host.texts(episodes))
        assertEquals(1, views(2011))
    }

    @Test
    fun fullscreenToggleAndBackReturnToPortrait() {
        val c = open(1001)
        val a = c.get()
        Host.waitFor(1000)
        // The details pane is the second child of the binding root.
        val details = a.findViewById<ViewGroup>(R.id.binding_root).getChildAt(1)
        Host.click(a.findViewById(R.id.exo_fullscreen))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.requestedOrientation)
        assertEquals(View.GONE, details.visibility)
        // A requested orientation alone changes no configuration here, so the landscape qualifier
        // and a configuration change act as the turn.
        RuntimeEnvironment.setQualifiers("+land")
        c.configurationChange()
        Host.waitFor(100)

        // The first back leaves fullscreen instead of finishing.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
        assertTrue(Host.texts(a).contains("Star Voyage S1 1"))
        RuntimeEnvironment.setQualifiers("+port")
        c.configurationChange()
        Host.waitFor(100)
        // In portrait, back finishes the screen.
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun verticalDragsSetBrightnessOnTheLeftAndVolumeOnTheRight() {
        val a = open(1001).get()
        Host.waitFor(1000)
        val v = a.findViewById<View>(R.id.vv_anime_player)
        val overlay = a.findViewById<View>(R.id.llOperation)
        val audio = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // y is a fraction of the view's height: a DOWN, four MOVE steps 10 ms apart and an UP at
        // 50 ms. The overlay must be showing before the finger lifts.
        fun drag(x: Float, from: Float, to: Float) {
            val t = SystemClock.uptimeMillis()
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from * v.height, 0))
            for (k in 1..4) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * k, MotionEvent.ACTION_MOVE,
                x, (from + (to - from) * k / 4) * v.height, 0))
            assertEquals(View.VISIBLE, overlay.visibility)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, to * v.height, 0))
        }
        // On the left quarter, an upward drag of 0.2 of the height sets the window brightness.
        drag(v.width * 0.25f, 0.6f, 0.4f)
        assertEquals(0.76f, a.window.attributes.screenBrightness, 0.02f)
        // The overlay hides again within 600 ms after the drag.
        Host.waitFor(600)
        assertEquals(View.GONE, overlay.visibility)

        val start = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        // On the right quarter, the same upward drag raises the music volume.
        drag(v.width * 0.75f, 0.6f, 0.4f)
        val raised = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        assertTrue("$start -> $raised", raised > start)
        // A longer downward drag lowers it below the raised level.
        drag(v.width * 0.75f, 0.2f, 0.7f)
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < raised)
    }
}
