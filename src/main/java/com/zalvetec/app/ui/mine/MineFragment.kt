/*
 * Drives the user panel of the mine tab. Every resume and every UserInfoBean event redraw the
 * panel from a user. A signed-in redraw also requests user points, at most once per minute after a
 * success, tracked by lastRefreshTime. Pending points requests are held in a CompositeDisposable
 * that is disposed in onDestroy.
 */
package com.zalvetec.app.ui.mine

import android.widget.Toast
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseRefreshFragment
import com.zalvetec.app.util.ImageLoader
import com.zalvetec.app.util.addUserPoints
import com.zalvetec.app.util.getUserInfo
import com.zalvetec.app.repository.remote.model.bean.UserInfo
import com.zalvetec.app.repository.remote.model.bean.UserInfoBean
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.main_fragment_mine.*

class MineFragment : BaseRefreshFragment() {

    private var titleBarEnabled = true

    // -1 means no success yet, so the first signed-in redraw always passes the one-minute check.
    private var lastRefreshTime: Long = -1L

    private val disposables: CompositeDisposable = CompositeDisposable()

    // Reports titleBarEnabled to the base class. It starts true and nothing here changes it.
    override val isSubscribeEvents: Boolean get() {
        return titleBarEnabled
    }

    override fun onResume() {
        super.onResume()
        updateUserPanel(getUserInfo())
    }

    // A null user shows the login prompt, clears the avatar and enables the panel. A real user
    // shows name and avatar and disables the panel.
    private fun updateUserPanel(userInfo: UserInfo?) {
        if (userInfo == null) {
            tv_login.text = getString(R.string.login_now)
            sd_avatar.setImageURI("")
            view_user_panel_bg.isEnabled = true
        } else {
            activity?.let { ImageLoader.loadImage(it, userInfo.imageUrl, sd_avatar) }
            tv_login.text = userInfo.name
            view_user_panel_bg.isEnabled = false
            val currentTime = System.currentTimeMillis()
            val timeSpan = currentTime - lastRefreshTime
            // Example: a success at t=0 and a redraw at t=30000 ms give 30000, which is not above
            // 60000, so no request is made. Because of abs, a clock moved back by more than a
            // minute also triggers a request.
            if (Math.abs(timeSpan) > 1 * 60 * 1000) {
                // lastRefreshTime moves only on success, so a failed request is tried again on the
                // next qualifying redraw.
                disposables.add(addUserPoints(onSuccess = {
                    lastRefreshTime = currentTime
                }))
            }
        }
    }

    // A UserInfoBean event counts as a fresh login: toast first, then the panel redraws with that
    // user.
    override fun onEventReceived(event: Any) {
        when (event) {
            is UserInfoBean -> {
                activity?.apply {
                    Toast.makeText(this, R.string.succeed_to_login, Toast.LENGTH_SHORT).show()
                }
                updateUserPanel(event.userInfo)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending points requests so their success callbacks do not run after the
        // fragment is destroyed.
        disposables.dispose()
    }

    override fun getContentLayoutId() = R.layout.main_fragment_mine
}
