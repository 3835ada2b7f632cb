/*
 * Login tests drive LoginActivity. The first is a successful password login: the user is stored,
 * posted on the EventBus and kept for a later process. The second recreates the screen and checks
 * that its login and register forms are not duplicated. The third covers the empty-field hints and
 * a refusal from the server. Every step goes through Host.click, so each one waits out the click
 * guard and the stub's answer.
 */
package com.zalvetec.app

import android.widget.EditText
import com.zalvetec.app.base.EventBus
import com.zalvetec.app.base.UserManager
import com.zalvetec.app.repository.remote.model.bean.UserInfoBean
import com.zalvetec.app.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun setUp() = Host.reset()

    /**
     * Fills both fields and clicks. Host.click waits before and after, so a hint toast or the
     * stub's answer has usually arrived by the time this returns.
     */
    private fun LoginActivity.login(account: String, password: String) {
        findViewById<EditText>(R.id.et_account).setText(account)
        findViewById<EditText>(R.id.et_password).setText(password)
        Host.click(findViewById(R.id.btn_login))
    }

    @Test
    fun passwordLoginStoresUserPostsItAndCloses() {
        val posted = mutableListOf<Any>()
        // Subscribed before the screen starts, so no post made during login is missed. It is
        // disposed once the screen is finishing.
        val subscription = EventBus.getSubject().subscribe { posted += it }
        val activity = Host.start(LoginActivity::class.java)
        assertTrue(Host.texts(activity).containsAll(listOf("登录", "注册", "忘记密码", "其他登录方式")))

        activity.login("tester", "secret1")
        // The result is not used: the asserts below report a failure.
        Host.waitFor { activity.isFinishing }
        subscription.dispose()

        assertTrue(activity.isFinishing)
        val user = ZalvetecApplication.userManager.getUserInfo()!!
        assertEquals("tester", user.userInfo.name)
        // Exactly one user bean is posted, and it equals the stored one.
        assertEquals(listOf(user), posted.filterIsInstance<UserInfoBean>())
        // A later process restores the stored user on first use, so its id is the user's token.
        assertEquals(user.token, UserManager().userId)
    }

    /** A recreated login screen (a rotation, say) reuses its restored forms and keeps the shown one. */
    @Test
    fun recreatedScreenKeepsOneLoginAndOneRegisterForm() {
        // The controller is kept so that recreate acts on this activity and hands it its saved
        // state.
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        Host.click(controller.get().findViewById(R.id.btn_login_page_register))
        // Recreation tears the activity down and rebuilds it, and the fragment manager restores
        // the fragments it held.
        controller.recreate()
        Host.waitFor(500)
        val activity = controller.get()
        // Two, not four: the restored forms were reused rather than added again.
        assertEquals(2, activity.supportFragmentManager.fragments.size)
        assertEquals("注册", activity.title)
        activity.onBackPressed()
        Host.waitFor(500)
        // After back, the first (login) form shows and the second (register) form is hidden.
        assertEquals(listOf(false, true), activity.supportFragmentManager.fragments.map { it.isHidden })
        assertEquals("登录", activity.title)
    }

    @Test
    fun emptyFieldsGiveTheirHintsAndARefusedLoginShowsTheServerMessage() {
        val activity = Host.start(LoginActivity::class.java)
        // An empty field is refused on the device, so the hint toast appears without a server
        // call.
        activity.login("", "secret1")
        assertEquals("请输入账号", Host.toast())
        activity.login("tester", "")
        assertEquals("请输入密码", Host.toast())

        activity.login("tester", "wrong")
        // This waits for the stub's refusal to reach the screen as a toast.
        Host.waitFor { Host.toast() == "Wrong account or password" }
        assertEquals("Wrong account or password", Host.toast())
        assertFalse(activity.isFinishing)
        // A refused login leaves no user stored.
        assertNull(ZalvetecApplication.userManager.getUserInfo())
    }
}
