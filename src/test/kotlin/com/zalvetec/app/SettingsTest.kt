/*
 * Checks SettingActivity's version check and logout. checkVersion clicks the version row and
 * returns the dialog the check showed, or null if none showed within two seconds. The stub
 * server's latestVersion, latestType and failures choose the answer. text reads a dialog view only
 * if it is shown, so null means that button or text is not offered.
 */
package com.zalvetec.app

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zalvetec.app.base.CommonAlertDialog
import com.zalvetec.app.ui.mine.SettingActivity
import com.zalvetec.app.util.getUpdateInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun setUp() = Host.reset()

    private fun checkVersion(settings: SettingActivity): CommonAlertDialog? {
        Host.click(settings.findViewById(R.id.item_check_version))
        // Polls for up to 2 s until a dialog is showing.
        Host.waitFor(2000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as CommonAlertDialog?
    }

    private fun CommonAlertDialog.text(id: Int) = findViewById<TextView>(id).let { if (it.isShown) it.text.toString() else null }

    @Test
    fun settingsChecksVersionAndLogoutClearsTheUser() {
        Host.loginTester()
        val settings = Host.start(SettingActivity::class.java)
        assertEquals(settings.getString(R.string.setting), settings.title.toString())
        // With the server's default version no dialog opens, only the toast that this version is
        // the latest.
        assertNull(checkVersion(settings))
        assertEquals(settings.getString(R.string.version_hint_latest), Host.toast())

        Host.click(settings.findViewById(R.id.item_logout))
        val ask = ShadowDialog.getLatestDialog() as CommonAlertDialog
        assertEquals(settings.getString(R.string.logout_notice), ask.text(R.id.tv_content))
        // btn_right confirms the logout.
        ask.findViewById<View>(R.id.btn_right).performClick()
        Host.waitFor(500)
        assertEquals(settings.getString(R.string.logout_successfully), Host.toast())
        assertTrue(settings.isFinishing)
        assertNull(ZalvetecApplication.userManager.getUserInfo())
        // The stored preference under "global-1" goes with the user.
        assertFalse(ZalvetecApplication.preference.contains("global-1"))
        // Logged out, the logout row is not offered.
        assertFalse(Host.start(SettingActivity::class.java).findViewById<View>(R.id.item_logout).isShown)
    }

    @Test
    fun updateIsOptionalForcedOrAFailure() {
        val settings = Host.start(SettingActivity::class.java)
        // A version the server now reports brings the optional-update dialog: cancel on the left
        // and no middle button.
        Host.server.latestVersion = "4"
        val optional = checkVersion(settings)!!
        assertEquals(settings.getString(R.string.find_new_version), optional.text(R.id.tv_title))
        assertEquals(Host.server.latestText, optional.text(R.id.tv_content))
        assertEquals(settings.getString(R.string.cancel), optional.text(R.id.btn_left))
        assertNull(optional.text(R.id.btn_middle))
        // The right button closes the dialog and sends a view intent to the download page.
        optional.findViewById<View>(R.id.btn_right).performClick()
        assertFalse(optional.isShowing)
        val download = Host.started(settings)!!
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertTrue(download.dataString!!.endsWith("/web/download"))
        // An optional update is not stored.
        assertNull(getUpdateInfo())

        // Forced: saved, only the download button, which leaves the dialog up; back does not close it.
        Host.server.latestType = 1
        val forced = checkVersion(settings)!!
        assertNull(forced.text(R.id.btn_left))
        assertEquals(settings.getString(R.string.go_to_download), forced.text(R.id.btn_middle))
        forced.findViewById<View>(R.id.btn_middle).performClick()
        assertEquals(Intent.ACTION_VIEW, Host.started(settings)!!.action)
        forced.onBackPressed()
        assertTrue(forced.isShowing)
        // The forced update is stored with its type.
        assertEquals(1, getUpdateInfo()!!.type)
        forced.dismiss()

        // The server fails to answer: the failure toast.
        Host.server.failures["checkVersion"] = "Server down"
        checkVersion(settings)
        assertEquals(settings.getString(R.string.check_version_failure), Host.toast())
    }
}
