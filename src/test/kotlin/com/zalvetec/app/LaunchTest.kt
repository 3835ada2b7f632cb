/*
 * Launch tests run the splash screen against the stub server. In the first, it caches the ad list,
 * shows the launch ad and starts MainActivity, and that activity is then built from the very
 * intent the splash sent. In the second, update info saved beforehand keeps the splash on a dialog
 * that cannot be dismissed, and the dialog's button opens the download link.
 */
package com.zalvetec.app

import android.content.Intent
import com.facebook.drawee.view.SimpleDraweeView
import com.zalvetec.app.base.CommonAlertDialog
import com.zalvetec.app.repository.remote.model.bean.UpdateInfoBean
import com.zalvetec.app.ui.MainActivity
import com.zalvetec.app.util.saveUpdateInfo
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

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Before
    fun setUp() = Host.reset()

    @Test
    fun splashCachesAdsShowsLaunchAdAndHandsOverToMainActivity() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val started = shadowOf(splash)
        // peek leaves the intent in place, so nextStartedActivity can still take it below.
        assertTrue(Host.waitFor(4000) { started.peekNextStartedActivity() != null })
        // getAd's answer is cached under key 257 and its launch ad loaded into the splash image.
        assertEquals("Mecha Dawn premiere", ZalvetecApplication.cacheManager.getAdList()!!.launchPageAd!![0].name)
        // The controller's text names the image request, so this checks that the splash image was
        // pointed at the ad's picture.
        assertTrue(splash.findViewById<SimpleDraweeView>(R.id.image).controller.toString().contains("/img/ad-k.png"))
        val next = started.nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // Finishing comes after the start, so the splash is only checked once the clock has moved
        // on.
        Host.waitFor(500)
        assertTrue(splash.isFinishing)
        // The main screen is built from the splash's own intent, so any extras it carries are
        // used.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(Host.waitFor(3000) { Host.texts(main).contains("Mecha Dawn") })
        // No toast means no error was reported while the home content loaded.
        assertNull(Host.toast())
    }

    @Test
    fun savedForcedUpdateKeepsSplashOnBlockingDialogWhoseButtonOpensDownload() {
        // Saved before the splash is built, so the splash finds it on its first start.
        saveUpdateInfo(UpdateInfoBean("4", "Please update now", 1, "http://dl.example/app"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Host.waitFor(3000)
        assertNull(Host.started(splash))
        assertFalse(splash.isFinishing)
        val dialog = ShadowDialog.getLatestDialog() as CommonAlertDialog
        assertTrue(dialog.isShowing)
        // Not cancelable, so back cannot close the dialog.
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(listOf("发现新版本", "Please update now", "前往下载"), Host.texts(dialog.window!!.decorView))
        // performClick runs at once, so the browse intent is already recorded when it is read.
        dialog.findViewById<android.view.View>(R.id.btn_middle).performClick()
        val browse = Host.started(splash)!!
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("http://dl.example/app", browse.dataString)
        // The dialog stays up after the download opens, so the app cannot be reached past it.
        assertTrue(dialog.isShowing)
    }
}
