/*
 * Test helpers shared by the Robolectric tests below. reset clears the stub server, the stored
 * user and the preferences. start and click drive activities, and waitFor is the one loop that
 * advances the main looper's clock so that posted work and the stub's answers arrive. Reads of the
 * screen (texts, row, toast, started) are made after such a wait, since views only fill once the
 * app's requests have finished.
 */
package com.zalvetec.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zalvetec.app.repository.remote.RemoteServices
import com.zalvetec.app.repository.remote.model.bean.UserInfoBean
import com.zalvetec.app.repository.remote.model.request.UserLoginRequest
import com.zalvetec.stub.StubApiServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Test helpers: a clean start, the main looper run with the stub server answering, the screen read. */
object Host {
    /**
     * A getter rather than a stored value, so each use asks StubApiServer.shared() again.
     */
    val server: StubApiServer get() = StubApiServer.shared()

    /** Forgets what earlier tests left in the app's process-wide objects and in the stub server. */
    fun reset() {
        server.reset()
        ZalvetecApplication.userManager.logout()
        // commit writes at once rather than in the background, so the next test's first read
        // already sees empty preferences.
        ZalvetecApplication.preference.edit().clear().commit()
    }

    /** Logs the seed user in with the app's own login request and stores it, as the login screen does. */
    fun loginTester(): UserInfoBean = RemoteServices.userService.login(UserLoginRequest("tester", "secret1", -1, null))
        .blockingGet().data!!.also { ZalvetecApplication.userManager.setUserInfo(it) }

    /** Runs the main looper, moving the clock on, until [done] holds or about [ms] of clock passed. */
    fun waitFor(ms: Long = 3000, done: () -> Boolean = { false }): Boolean {
        // Each round idles 10 ms of looper clock and sleeps 5 ms of real time. So waitFor(1000)
        // makes up to 100 rounds: about 1000 ms of clock and 500 ms of wall time.
        var left = ms
        while (left > 0) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            if (done()) return true
            Thread.sleep(5)
            left -= 10
        }
        // A last idle runs what is due now without moving the clock, so work posted during the
        // final round still counts before the last check.
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // setup() takes the activity through create to visible. The wait then lets its first
        // requests be answered before the test reads the screen.
        waitFor(1000)
        return activity
    }

    /** Clicks [view] once the app's 700 ms double-click guard has passed. */
    fun click(view: View) {
        // 800 ms of clock is more than the guard. The 1000 ms after the click lets the work it
        // started, such as a stub request, finish.
        waitFor(800)
        view.performClick()
        waitFor(1000)
    }

    /** The activity that [activity] started last, or null. */
    fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The texts of the shown text views under [root], in tree order. */
    fun texts(root: View): List<String> {
        // A hidden view hides its whole subtree, so the texts of hidden fragments or gone views
        // never appear.
        if (!root.isShown) return emptyList()
        // Buttons and EditTexts are TextViews, so their labels and input count too. Blank texts
        // are dropped, so an empty view adds nothing.
        if (root is TextView) return listOf(root.text.toString()).filter { it.isNotBlank() }
        if (root !is ViewGroup) return emptyList()
        // Depth-first over the children in index order, which gives the layout's tree order.
        return (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** The shown row of [list] whose only text is [text]. */
    fun row(list: View, text: String): View = (list as RecyclerView)
        .let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }.first { texts(it) == listOf(text) }
}

/** Types [text] into field [id] of the login screen's shown form (the hidden one has the same ids). */
fun Activity.field(id: Int, text: String) = (this as FragmentActivity).supportFragmentManager.fragments
    .first { !it.isHidden }.view!!.findViewById<EditText>(id).setText(text)
