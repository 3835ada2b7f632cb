/*
 * Checks CommonWebViewActivity, which loads the Resource's URL and, for type 5, appends the stored
 * user's token. The shadow WebView records loads, history and the JavaScript bridge. EventBus
 * carries a logged-in user back to the page so that it reloads with the token.
 */
package com.zalvetec.app

import android.content.Intent
import android.webkit.WebView
import com.zalvetec.app.base.CommonWebViewActivity
import com.zalvetec.app.base.EventBus
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPageTest {

    /**
     * The URL ends in "token=", so the expected load is this plus the token, or this alone when
     * there is no token.
     */
    private val page get() = System.getProperty("zalvetec.api.url") + "/web/points?token="

    @Before
    fun setUp() = Host.reset()

    /**
     * The screen reads its Resource from the extra "3": type, URL and title.
     */
    private fun open(type: Int) = Host.start(CommonWebViewActivity::class.java,
        Intent().putExtra("3", Resource(type, page, "Points")))

    private fun CommonWebViewActivity.web() = findViewById<WebView>(R.id.web_view)

    @Test
    fun webPageLoadsWithTokenTakesTitleAndGoesBackThroughHistory() {
        val token = Host.loginTester().token
        val activity = open(5)
        val web = shadowOf(activity.web())
        assertEquals(page + token, web.lastLoadedUrl)
        assertTrue(Host.texts(activity).contains("Points"))
        // A title the page reports becomes the screen's title.
        web.webChromeClient.onReceivedTitle(activity.web(), "My points")
        assertEquals("My points", activity.title.toString())

        // The user followed a link: back returns to the page, a second back closes the screen.
        web.pushEntryToHistory(page + token)
        web.pushEntryToHistory("$page$token#rules")
        // With history to go back through, back calls goBack once and keeps the screen open.
        activity.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageLoginAsksForLoginThenPostsTheUser() {
        val plain = open(0)
        // Type 0 loads the URL as given.
        assertEquals(page, shadowOf(plain.web()).lastLoadedUrl)
        val activity = open(5)
        val web = shadowOf(activity.web())
        // Type 5 with no one logged in has no token to add.
        assertEquals(page, web.lastLoadedUrl)
        // The page reaches the screen through the interface registered as "android".
        val bridge = web.getJavascriptInterface("android") as CommonWebViewActivity.JsBridge
        bridge.login()
        assertEquals(LoginActivity::class.java.name, Host.started(activity)!!.component!!.className)

        // The login screen posts the user: the page reloads with the token.
        val user = Host.loginTester()
        EventBus.post(user)
        Host.waitFor(500)
        // The posted user makes the page reload with its token.
        assertEquals(page + user.token, web.lastLoadedUrl)

        // Logged in, the page's login() posts the stored user and opens nothing.
        val posted = mutableListOf<Any>()
        // Records what the bridge posts while a user is logged in.
        val watch = EventBus.getSubject().subscribe { posted.add(it) }
        bridge.login()
        watch.dispose()
        assertEquals(listOf<Any>(user), posted)
        assertEquals(null, Host.started(activity))
    }
}
