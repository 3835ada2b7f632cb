/*
 * Checks the chase box on the detail page of anime 2. openBox starts the page, waits for it to
 * load and returns the box. shown puts the box's checked state and text into one string, and
 * chased asks the server for page 1 of the chased list. The tests cover a guest being sent to
 * login, chasing and unchasing after Host.loginTester, the box following a season switch, and a
 * failed request leaving the box as it was while the server's message shows.
 */
package com.zalvetec.app

import android.content.Intent
import android.widget.CheckBox
import com.zalvetec.app.repository.remote.RemoteServices
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.repository.remote.model.request.SubscriptionRequest
import com.zalvetec.app.ui.anime.AnimeContentDetailActivity
import com.zalvetec.app.ui.category.AnimeListActivity
import com.zalvetec.app.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChaseTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.reset()

    /** The chase box of a freshly opened detail page of Star Voyage S2. */
    private fun openBox() = Host.start(AnimeContentDetailActivity::class.java,
        Intent(app, AnimeContentDetailActivity::class.java).putExtra("3", Resource(3, "2", "Star Voyage S2")))
        .let { Host.waitFor(1000); it.findViewById<CheckBox>(R.id.cb_chase) }

    /** The box's state and label. */
    private fun CheckBox.shown() = "$isChecked $text"

    /** The anime ids chased on the server. */
    private fun chased() = RemoteServices.homeService.getSubscription(SubscriptionRequest(page = 1)).blockingGet()
        .data!!.animeList!!.map { it.resource.resLocation }

    @Test
    fun chaseNeedsLoginThenReachesMyChase() {
        val guest = openBox()
        // A guest's tap starts the login screen and leaves the box unchecked.
        Host.click(guest)
        assertEquals(LoginActivity::class.java.name, Host.started(guest.context as AnimeContentDetailActivity)?.component?.className)
        assertEquals("false 追番", guest.shown())

        Host.loginTester()
        val box = openBox()
        Host.click(box)
        assertEquals("true 已追番", box.shown())
        assertEquals(listOf("2"), chased())
        // A freshly opened page also shows the chase, so the state is read from the server and not
        // kept from the earlier page.
        assertEquals("true 已追番", openBox().shown())
        // With a null location and the my-chase title, the list shows the chased anime, which here
        // is only S2.
        val list = Host.start(AnimeListActivity::class.java, Intent(app, AnimeListActivity::class.java)
            .putExtra("3", Resource(0, null, app.getString(R.string.my_chase))))
        assertEquals(listOf(app.getString(R.string.my_chase), "Star Voyage S2"), Host.texts(list))

        Host.click(box)
        assertEquals("false 追番", box.shown())
        assertEquals(listOf<String>(), chased())
    }

    /** Another season's box shows that season's chase, and a toggle chases that season. */
    @Test
    fun seasonSwitchShowsAndChasesThatSeason() {
        Host.loginTester()
        val box = openBox()
        Host.click(box)
        // After the switch to S1 the box shows S1's own state, unchecked, while S2 stays chased.
        Host.click(Host.row((box.context as AnimeContentDetailActivity).findViewById(R.id.rvSeason), "Star Voyage S1"))
        assertEquals("false 追番", box.shown())
        Host.click(box)
        assertEquals("true 已追番", box.shown())
        assertEquals(setOf("1", "2"), chased().toSet())
    }

    /** A refused chase or unchase puts the box back and shows the message. */
    @Test
    fun failedRequestPutsTheBoxBack() {
        Host.loginTester()
        val box = openBox()
        // Failures under "auth" reach both the chase and the unchase requests, as the checks below
        // show.
        Host.server.failures["auth"] = "Server busy"
        Host.click(box)
        assertEquals("false 追番 Server busy", "${box.shown()} ${Host.toast()}")
        Host.server.failures.clear()
        Host.click(box)
        assertEquals("true 已追番", box.shown())
        Host.server.failures["auth"] = "Try later"
        Host.click(box)
        assertEquals("true 已追番 Try later", "${box.shown()} ${Host.toast()}")
        Host.server.failures.clear()
        // Only the one successful chase remains on the server.
        assertEquals(listOf("2"), chased())
    }
}
