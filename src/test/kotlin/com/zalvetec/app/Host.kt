package com.zalvetec.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalvetec.stub.StubApiServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Test helpers: let the main looper and the stub server's answers run, and read the screen. */
object Host {
    val server: StubApiServer get() = StubApiServer.shared()

    /** Runs the main looper, moving the clock on, until [done] holds or about [ms] of clock passed. */
    fun waitFor(ms: Long = 3000, done: () -> Boolean = { false }): Boolean {
        var left = ms
        while (left > 0) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            if (done()) return true
            Thread.sleep(5)
            left -= 10
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** The texts of the shown text views under [root], in tree order. */
    fun texts(root: View): List<String> {
        if (!root.isShown) return emptyList()
        if (root is TextView) return listOf(root.text.toString()).filter { it.isNotBlank() }
        if (root !is ViewGroup) return emptyList()
        return (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)
}
