/*
 * Drives the register form of LoginActivity under Robolectric against the stub server held by
 * Host, which setUp resets before each test. openRegister switches the login screen to the
 * register form and fills the phone. requestCode then asks for a security code and waits until the
 * button shows its countdown. The code the server recorded for that phone in Host.server.codes is
 * what the form submits. The tests cover a full registration, the order in which the form checks
 * its fields, the phone check, the end of the countdown, and a countdown tick that outlives the
 * screen.
 */
package com.zalvetec.app

import android.app.Activity
import android.widget.CheckBox
import android.widget.TextView
import com.zalvetec.app.ui.login.LoginActivity
import com.zalvetec.app.ui.login.RegisterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    @Before
    fun setUp() = Host.reset()

    private val phone = "13800000000"
    /**
     * Matches the code button's countdown text for any number of seconds left.
     */
    private val countdown = Regex("\\d+秒后重新获取")

    /**
     * Reads the stub server's private users map by reflection; it is keyed by account name, so
     * containsKey tells whether a registration reached the server.
     */
    private fun serverUsers() = Host.server.javaClass.getDeclaredField("users")
        .apply { isAccessible = true }.get(Host.server) as Map<*, *>

    /** Fills a field of the shown form (the login form stays in the tree, hidden, under the register form). */
    private fun Activity.codeButton() = findViewById<TextView>(R.id.btn_get_security_code)

    /** Opens the register form from the login screen, with the phone filled in. */
    private fun openRegister(): LoginActivity {
        val activity = Host.start(LoginActivity::class.java)
        Host.click(activity.findViewById(R.id.btn_login_page_register))
        activity.field(R.id.et_phone, phone)
        return activity
    }

    private fun Activity.requestCode() {
        Host.click(codeButton())
        // waitFor polls for the condition; the asserts below check it again, so the test fails
        // here if the countdown never appeared.
        Host.waitFor { !codeButton().isEnabled && codeButton().text.matches(countdown) }
        assertFalse(codeButton().isEnabled)
        assertTrue(codeButton().text.matches(countdown))
    }

    @Test
    fun codeThenFormRegistersTheUserLogsInAndCloses() {
        val activity = openRegister()
        assertEquals("注册", activity.title)

        activity.requestCode()

        activity.field(R.id.et_account, "newbie")
        activity.field(R.id.et_email, "newbie@mail.example")
        activity.field(R.id.et_password, "secret2")
        activity.field(R.id.et_confirm_password, "secret2")
        // The code the server stored for this phone when requestCode asked for it.
        activity.field(R.id.et_security_code, Host.server.codes[phone]!!)
        // The register button stays disabled until the agreement box is checked, as the next test
        // shows.
        activity.findViewById<CheckBox>(R.id.cb_register_user_agreement_notice).isChecked = true
        Host.click(activity.findViewById(R.id.btn_register))
        // A registration ends by finishing the screen; the user is then both on the server and
        // logged in locally.
        Host.waitFor { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertTrue(serverUsers().containsKey("newbie"))
        assertEquals("newbie", ZalvetecApplication.userManager.getUserInfo()!!.userInfo.name)
    }

    @Test
    fun agreementBoxEnablesTheButtonAndTheFormChecksEachFieldInOrder() {
        val activity = openRegister()
        // The phone is cleared so that the phone check in the steps below fails in its turn.
        activity.field(R.id.et_phone, "")
        val button = activity.findViewById<TextView>(R.id.btn_register)
        val box = activity.findViewById<CheckBox>(R.id.cb_register_user_agreement_notice)
        assertFalse(button.isEnabled)
        box.isChecked = true
        assertTrue(button.isEnabled)
        box.isChecked = false
        assertFalse(button.isEnabled)
        box.isChecked = true

        val steps = listOf(
            Triple(R.id.et_account, "newbie", "请输入有效的账号"),
            Triple(R.id.et_email, "newbie@mail.example", "请输入有效的邮箱地址"),
            Triple(R.id.et_password, "secret2", "请输入有效的密码"),
            Triple(R.id.et_confirm_password, "secret3", "请输入有效的确认密码"),
            Triple(R.id.et_confirm_password, "secret2", "两次输入的密码不一致"),
            Triple(R.id.et_phone, phone, "请输入有效的手机号码"),
            Triple(R.id.et_security_code, "123456", "请输入验证码"))
        // Each click toasts the hint for the first field still wrong, and that field is then
        // fixed, so the list order is the form's check order. The confirm password first gets
        // "secret3", which passes its own check but not the match with "secret2", and is then set
        // right.
        for ((id, good, hint) in steps) {
            Host.click(button)
            assertEquals(hint, Host.toast())
            activity.field(id, good)
        }
        // Every field now passes the local checks, but no code was requested, so the server
        // refuses "123456" and no user is created.
        Host.click(button)
        Host.waitFor { Host.toast() == "Wrong security code" }
        assertEquals("Wrong security code", Host.toast())
        assertFalse(serverUsers().containsKey("newbie"))
    }

    @Test
    fun codeButtonChecksThePhoneAndIsBackAfterTheCountdown() {
        val activity = openRegister()
        // "12345" is not a valid phone: the button toasts the hint and the server records no code.
        activity.field(R.id.et_phone, "12345")
        Host.click(activity.codeButton())
        assertEquals("请输入有效的手机号码", Host.toast())
        assertTrue(Host.server.codes.isEmpty())

        activity.field(R.id.et_phone, phone)
        activity.requestCode()
        assertTrue(Host.server.codes.containsKey(phone))
        // 60 s on: the countdown's clock is the wall clock, so its start is moved back instead.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<RegisterFragment>().single()
        val start = RegisterFragment::class.java.getDeclaredField("startTime").apply { isAccessible = true }
        // Moving startTime back 60000 ms makes the next tick see a full minute gone.
        start.setLong(fragment, start.getLong(fragment) - 60_000)
        // Allows up to 20 s for that tick to end the countdown and restore the button's text and
        // enabled state.
        Host.waitFor(20000) { activity.codeButton().isEnabled }
        assertTrue(activity.codeButton().isEnabled)
        assertEquals("获取验证码", activity.codeButton().text.toString())
    }

    /** A countdown tick that is still queued when the screen goes away is dropped. */
    @Test
    fun tickQueuedWhenTheScreenGoesIsDropped() {
        // Built through a controller so that the test can step the lifecycle itself.
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = controller.get()
        Host.click(activity.findViewById(R.id.btn_login_page_register))
        activity.field(R.id.et_phone, phone)
        activity.requestCode()
        controller.pause().stop()
        // The countdown's timer runs on the wall clock: let it queue its next tick.
        Thread.sleep(1100)
        // Destroying the screen while the tick is queued; waitFor(100) then lets that tick run
        // after the screen is gone.
        controller.destroy()
        Host.waitFor(100)
        assertTrue(activity.isDestroyed)
    }
}
