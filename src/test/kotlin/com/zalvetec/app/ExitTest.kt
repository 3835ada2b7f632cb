/*
 * Checks the double back press that exits the main screen. A first press shows the notice and
 * keeps the activity. A press 2.1 seconds later counts as a new first press, and a press straight
 * after it finishes the activity.
 */
package com.zalvetec.app

import android.view.KeyEvent
import com.zalvetec.app.ui.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExitTest {

    @Before
    fun setUp() = Host.reset()

    @Test
    fun backShowsTheNoticeAndASecondBackWithinTwoSecondsCloses() {
        val main = Host.start(MainActivity::class.java)
        val back = { main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        back()
        assertTrue(ShadowToast.showedToast("再按一次退出应用"))
        assertFalse(main.isFinishing)
        Thread.sleep(2100) // the app times back presses by the wall clock
        back()
        assertFalse(main.isFinishing)
        back()
        assertTrue(main.isFinishing)
    }
}
