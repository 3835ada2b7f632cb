/*
 * Logs in the seed tester and checks the D-wallet screen: the points balance and a points history
 * that loads six rows a page, with the second page coming on a scroll to the end.
 */
package com.zalvetec.app

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.zalvetec.app.ui.wallet.DWalletActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    @Before
    fun setUp() = Host.reset()

    @Test
    fun walletShowsBalanceAndPagesThePointsHistory() {
        Host.loginTester()
        val wallet = Host.start(DWalletActivity::class.java)
        val list = wallet.findViewById<RecyclerView>(R.id.recyclerView)
        // Allows up to 3 s for the first page to arrive.
        Host.waitFor(3000) { list.adapter!!.itemCount > 0 }
        // The seed user has 70 points from 7 sign-ins; a page holds 6.
        assertEquals(wallet.getString(R.string.d_wallet), wallet.title.toString())
        assertEquals("70", wallet.findViewById<TextView>(R.id.tv_points).text.toString())
        assertEquals(6, list.adapter!!.itemCount)

        assertEquals(listOf("Daily sign-in", "2024-05-07 08:00", "10"), Host.texts(list.getChildAt(0)))
        list.smoothScrollToPosition(5)
        // Seven sign-ins make 6 + 1 rows, so the second page is the last, hence the toast.
        Host.waitFor(3000) { list.adapter!!.itemCount == 7 }
        assertEquals(7, list.adapter!!.itemCount)
        assertEquals(wallet.getString(R.string.no_more_data), Host.toast())
    }
}
