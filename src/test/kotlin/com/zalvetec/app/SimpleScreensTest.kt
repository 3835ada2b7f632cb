/*
 * Opens the contact, feedback and watch-history screens and checks that each takes its title from
 * the string paired with it and also shows that string as a text.
 */
package com.zalvetec.app

import com.zalvetec.app.ui.mine.ContactUsActivity
import com.zalvetec.app.ui.mine.FeedbackActivity
import com.zalvetec.app.ui.mine.WatchHistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SimpleScreensTest {

    @Before
    fun setUp() = Host.reset()

    @Test
    fun contactFeedbackAndHistoryScreensOpenWithTheirTitles() {
        for ((type, title) in listOf(ContactUsActivity::class.java to R.string.contact_us,
                FeedbackActivity::class.java to R.string.feedback, WatchHistoryActivity::class.java to R.string.watch_history)) {
            val screen = Host.start(type)
            assertEquals(screen.getString(title), screen.title.toString())
            // The message lists the screen's texts, so a failure shows what was there instead.
            assertTrue(Host.texts(screen).toString(), Host.texts(screen).contains(screen.getString(title)))
        }
    }
}
