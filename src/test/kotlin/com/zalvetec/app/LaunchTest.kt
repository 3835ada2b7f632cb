package com.zalvetec.app

import com.zalvetec.app.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Before
    fun setUp() = Host.reset()

    @Test
    fun splashHandsOverToMainActivityWithHomeTab() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val started = shadowOf(splash.get())
        assertTrue(Host.waitFor(4000) { started.peekNextStartedActivity() != null })
        val next = started.nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        Host.waitFor(2000)
        assertTrue(Host.texts(main.get()).toString(), Host.texts(main.get()).isNotEmpty())
    }
}
