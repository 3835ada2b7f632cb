/*
 * Tests of the "mine" tab in MainActivity, which is reached by clicking the third bottom tab.
 * Logged out, the wallet rows lead to login, and settings and the three info rows open their
 * screens. Once a user is posted on the EventBus, the tab greets them, shows the name and signs in
 * for points, which serverPoints reads back from the stub. The second test moves the looper clock
 * by hand, with the tab's package instrumented so that it reads that clock, and checks that
 * sign-ins are at least a minute apart.
 */
package com.zalvetec.app

import android.content.Intent
import android.widget.TabHost
import android.widget.TextView
import com.zalvetec.app.base.CommonWebViewActivity
import com.zalvetec.app.base.EventBus
import com.zalvetec.app.repository.remote.RemoteServices
import com.zalvetec.app.repository.remote.model.request.SubscriptionRequest
import com.zalvetec.app.ui.MainActivity
import com.zalvetec.app.ui.category.AnimeListActivity
import com.zalvetec.app.ui.home.CollectionListActivity
import com.zalvetec.app.ui.login.LoginActivity
import com.zalvetec.app.ui.mine.SettingActivity
import com.zalvetec.app.ui.wallet.DWalletActivity
import com.zalvetec.app.util.getResourceExtra
import com.zalvetec.stub.StubApiServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit


/** The seed user's points on the stub server. */
private fun serverPoints(): Int = RemoteServices.homeService
    .getUserPoints(SubscriptionRequest(ZalvetecApplication.userManager.getUserInfo()!!.token, 1)).blockingGet().data!!.points

@RunWith(RobolectricTestRunner::class)
class MineTest {

    @Before
    fun setUp() = Host.reset()

    /**
     * Returns the controller as well, so tests can pause, resume and destroy the activity
     * themselves.
     */
    private fun mineTab(): Pair<ActivityController<MainActivity>, MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        Host.waitFor(1000)
        // Tab index 2 is the third tab, the "mine" one. It is clicked directly, since a tab has no
        // click guard to wait out.
        main.findViewById<TabHost>(R.id.bottomTabHost).tabWidget.getChildTabViewAt(2).performClick()
        Host.waitFor(1000)
        return controller to main
    }

    /**
     * nextStartedActivity takes the intent away, so each call sees only what its own click
     * started. The !! fails the test if nothing was started.
     */
    private fun opens(main: MainActivity, id: Int): Intent {
        Host.click(main.findViewById(id))
        return Host.started(main)!!
    }

    @Test
    fun mineTabShowsLoginStateAndRowsOpenTheirScreens() {
        val (controller, main) = mineTab()
        val name = main.findViewById<TextView>(R.id.tv_login)
        // After reset no user is stored, so the name view offers to log in.
        assertEquals(main.getString(R.string.login_now), name.text.toString())
        // Logged out, both the wallet icon and the wallet row lead to login rather than the
        // wallet.
        assertEquals(LoginActivity::class.java.name, opens(main, R.id.iv_d_wallet).component!!.className)
        assertEquals(LoginActivity::class.java.name, opens(main, R.id.item_d_wallet).component!!.className)
        assertEquals(SettingActivity::class.java.name, opens(main, R.id.item_setting).component!!.className)
        // Each of these rows opens the web screen with a resource named after the row's title.
        for ((id, title) in listOf(R.id.item_about_us to R.string.about_us, R.id.item_contact_us to R.string.contact_us,
                R.id.item_feedback to R.string.feedback)) {
            val web = opens(main, id)
            assertEquals(CommonWebViewActivity::class.java.name, web.component!!.className)
            assertEquals(main.getString(title), web.getResourceExtra()!!.name)
        }

        // A login posts the user: the tab greets, shows the name and signs in for points.
        EventBus.post(Host.loginTester())
        Host.waitFor(2000) { serverPoints() > 70 } // the seed user has 70
        assertEquals(main.getString(R.string.succeed_to_login), Host.toast())
        assertEquals("tester", name.text.toString())
        // One sign-in's worth of points above the seed user's 70.
        assertEquals(70 + StubApiServer.SIGN_IN_POINTS, serverPoints())
        // Now logged in, the wallet row opens the wallet itself.
        assertEquals(DWalletActivity::class.java.name, opens(main, R.id.item_d_wallet).component!!.className)
        val chase = opens(main, R.id.item_my_chase)
        assertEquals(AnimeListActivity::class.java.name, chase.component!!.className)
        assertEquals(main.getString(R.string.my_chase), chase.getResourceExtra()!!.name)
        val history = opens(main, R.id.item_watch_history)
        assertEquals(CollectionListActivity::class.java.name, history.component!!.className)
        assertEquals(main.getString(R.string.watch_history), history.getResourceExtra()!!.name)
        // The activity is taken to destroyed so the tab's work ends with the test.
        controller.pause().stop().destroy()
    }

    /**
     * Counts the sign-in requests that the stub has recorded so far.
     */
    private fun signIns() = Host.server.requests.count { it.endsWith("/auth/addSignin") }

    // Instrumented, the tab reads the looper's clock, which starts near 0: a minute passes before the first sign-in.
    @Test
    @Config(instrumentedPackages = ["com.zalvetec.app.ui.mine"])
    fun pointsSignInAtMostOnceAMinute() {
        // Logged in before the activity exists, so the tab finds the user on its first resume.
        Host.loginTester()
        // Moving 61 s puts the clock past that first minute, so the first resume signs in.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        val (controller, _) = mineTab()
        // 80 is the seed user's 70 plus one sign-in.
        Host.waitFor(2000) { serverPoints() == 80 }
        assertEquals(listOf(1, 80), listOf(signIns(), serverPoints()))
        // Only 45 s after the sign-in, so this resume must not sign in again.
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS)
        controller.pause().resume()
        Host.waitFor(1000)
        assertEquals(1, signIns())
        // 45 + 16 = 61 s since the sign-in, past a minute, so this resume signs in a second time.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS)
        controller.pause().resume()
        Host.waitFor(2000) { signIns() == 2 }
        assertEquals(2, signIns())
        controller.pause().stop().destroy()
    }
}
