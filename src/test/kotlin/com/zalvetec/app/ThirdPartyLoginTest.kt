/*
 * Checks login through QQ, Weibo, MeetOne and WeChat; each SDK's setNextOpenId chooses the id its
 * next sign-in returns. An id the stub server has bound to an account logs straight in. An unbound
 * id finishes the login screen and opens BindLoginActivity with a Resource of the login type and
 * the id; logging in or registering there binds the id to that account. WeChat's result arrives
 * through WXEntryActivity.onResp instead, and boundAccount reads the server's binds by reflection
 * to confirm a bind.
 */
package com.zalvetec.app

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.meetone.meetlib.MeetOneManager
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.Tencent
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.ui.login.BindLoginActivity
import com.zalvetec.app.ui.login.LoginActivity
import com.zalvetec.app.util.getResourceExtra
import com.zalvetec.app.wxapi.WXEntryActivity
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
class ThirdPartyLoginTest {

    @Before
    fun setUp() = Host.reset()

    /** The account the stub server has bound to [key] ("type:openId"), or null. */
    private fun boundAccount(key: String): String? {
        // The binds map is private to the server; its values hold the account in a private field,
        // which is read the same way.
        val binds = Host.server.javaClass.getDeclaredField("binds").apply { isAccessible = true }.get(Host.server) as Map<*, *>
        val user = binds[key] ?: return null
        return user.javaClass.getDeclaredField("account").apply { isAccessible = true }.get(user) as String
    }

    /** Fills a field of the shown form (the login form stays in the tree, hidden, under the register form). */
    /** Clicks [iconId] on a new login screen; returns the bind screen it opened, checked. */
    private fun openBindScreen(iconId: Int, type: Int, openId: String): BindLoginActivity {
        val login = Host.start(LoginActivity::class.java)
        Host.click(login.findViewById(iconId))
        // The login screen finishes after starting the bind screen, so its finishing marks that
        // the intent was sent.
        Host.waitFor { login.isFinishing }
        val intent = Host.started(login)!!
        assertTrue(login.isFinishing)
        assertEquals(BindLoginActivity::class.java.name, intent.component!!.className)
        // The types seen here are 2 for Weibo, 3 for WeChat and 4 for MeetOne.
        assertEquals(Resource(type, openId), intent.getResourceExtra())
        // Started from the same intent, so the bind screen gets the same extra.
        return Host.start(BindLoginActivity::class.java, intent)
    }

    @Test
    fun boundQqIdLogsIn() {
        // "qq-tester" is bound on the server to tester, so the login ends without a bind screen.
        Tencent.setNextOpenId("qq-tester")
        val login = Host.start(LoginActivity::class.java)
        Host.click(login.findViewById(R.id.iv_qq))
        Host.waitFor { login.isFinishing }
        assertTrue(login.isFinishing)
        assertEquals("tester", ZalvetecApplication.userManager.getUserInfo()!!.userInfo.name)
    }

    @Test
    fun unboundWeiboIdOpensTheBindScreenWhoseLoginBindsIt() {
        SsoHandler.setNextOpenId("wb-1")
        val bind = openBindScreen(R.id.iv_weibo, 2, "wb-1")
        assertEquals("绑定并登录", bind.title)
        // The bind screen hides every other way to log in and renames its buttons to bind and log
        // in, or bind and register.
        for (id in listOf(R.id.tv_other_login_type, R.id.iv_qq, R.id.iv_wechat, R.id.iv_weibo, R.id.iv_meetone))
            assertFalse(bind.findViewById<View>(id).isShown)
        assertEquals("绑定并登录", bind.findViewById<TextView>(R.id.btn_login).text.toString())
        assertEquals("绑定并注册", bind.findViewById<TextView>(R.id.btn_login_page_register).text.toString())

        bind.field(R.id.et_account, "tester")
        bind.field(R.id.et_password, "secret1")
        Host.click(bind.findViewById(R.id.btn_login))
        Host.waitFor { bind.isFinishing }
        assertTrue(bind.isFinishing)
        // The key is "type:openId", here Weibo's 2 and "wb-1".
        assertEquals("tester", boundAccount("2:wb-1"))
    }

    @Test
    fun unboundMeetOneIdIsBoundByRegistering() {
        MeetOneManager.setNextOpenId("meet-1")
        val bind = openBindScreen(R.id.iv_meetone, 4, "meet-1")
        // The register button switches the bind screen to its register form, titled for binding.
        Host.click(bind.findViewById(R.id.btn_login_page_register))
        assertEquals("绑定并注册", bind.title)
        assertEquals("绑定并注册", bind.findViewById<TextView>(R.id.btn_register).text.toString())

        bind.field(R.id.et_phone, "13800000001")
        Host.click(bind.findViewById(R.id.btn_get_security_code))
        // Waits until the server holds a code for this phone, since the form must submit it.
        Host.waitFor { Host.server.codes.containsKey("13800000001") }
        bind.field(R.id.et_account, "meeter")
        bind.field(R.id.et_email, "meeter@mail.example")
        bind.field(R.id.et_password, "secret2")
        bind.field(R.id.et_confirm_password, "secret2")
        bind.field(R.id.et_security_code, Host.server.codes["13800000001"]!!)
        bind.findViewById<CheckBox>(R.id.cb_register_user_agreement_notice).isChecked = true
        Host.click(bind.findViewById(R.id.btn_register))
        Host.waitFor { bind.isFinishing }
        assertTrue(bind.isFinishing)
        // The new account made here is bound to the MeetOne id.
        assertEquals("meeter", boundAccount("4:meet-1"))
    }

    @Test
    fun weChatNeedsTheAppAndItsEntryRelaysTheAuthCode() {
        val login = Host.start(LoginActivity::class.java)
        Host.click(login.findViewById(R.id.iv_wechat))
        // No WeChat app is installed on the test device, so the tap only shows this toast.
        assertEquals("您还没有安装微信", Host.toast())

        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, Intent()).setup().get()
        // A response with a nonzero errCode makes the login screen start nothing.
        entry.onResp(SendAuth.Resp().apply { errCode = -2 })
        Host.waitFor(1000)
        assertNull(Host.started(login))

        val entry2 = Robolectric.buildActivity(WXEntryActivity::class.java, Intent()).setup().get()
        entry2.onResp(SendAuth.Resp().apply { errCode = 0; code = "wx-code" })
        // With errCode 0 the code reaches the waiting login screen, which opens the bind screen
        // and finishes.
        Host.waitFor { login.isFinishing }
        // Both entry screens finish, whatever the result.
        assertTrue(entry.isFinishing && entry2.isFinishing)
        val intent = Host.started(login)!!
        assertEquals(BindLoginActivity::class.java.name, intent.component!!.className)
        // The WeChat code stands as the id in the bind screen's resource.
        assertEquals(Resource(3, "wx-code"), intent.getResourceExtra())
    }
}
