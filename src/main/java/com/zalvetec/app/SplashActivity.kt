/*
 * Decides what the splash screen does at start-up. When update info is present, it shows an update
 * prompt that cannot be dismissed by back or outside taps. Otherwise, after a delay it fetches the
 * ad list, caches it, shows the launch-page ad in the splash image and schedules the move to
 * MainActivity. The disposables and launchRunnable are shared with onDestroy, which cancels
 * whatever is still pending.
 */
package com.zalvetec.app

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.zalvetec.app.base.BaseActivity
import com.zalvetec.app.base.CommonAlertDialog
import com.zalvetec.app.ui.MainActivity
import com.zalvetec.app.util.fetchAdList
import com.zalvetec.app.util.getUpdateInfo
import com.zalvetec.app.util.loadBriefItemImage
import com.zalvetec.support.extension.toJson
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_splash.image
import org.jetbrains.anko.browse
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    /**
     * Replaces itself when run. The first run opens MainActivity and stores a finish runnable in
     * the field, so the splash closes 200 ms after the new screen starts.
     */
    private var launchRunnable: Runnable = Runnable {
        startActivity<MainActivity>()

        launchRunnable = Runnable {
            finish()
        }

        image.postDelayed(launchRunnable, 200)
    }

    private val updateDialog by lazy {
        CommonAlertDialog(this)
    }

    private var adShown = false

    override val contentLayoutId: Int
        get() = R.layout.activity_splash
    override fun needAppBar(): Boolean = false
    override val isPagingEnabled: Boolean
        get() = adShown

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val updateInfo = getUpdateInfo()

        // This branch schedules no launch, so the prompt's download button is the only way forward
        // from here.
        if (updateInfo != null) {
            updateDialog.setTitle(R.string.find_new_version)
            updateDialog.setContentText(updateInfo.show)
            updateDialog.setCanceledOnTouchOutside(false)
            updateDialog.setCancelable(false)
            updateDialog.setMiddleButtonText(R.string.go_to_download)
            updateDialog.setButtonListener(CommonAlertDialog.DialogButtonListener { _, which ->
                when (which) {
                    // Opens the fixed download page when the url is null or blank. Every other
                    // button does nothing.
                    CommonAlertDialog.BUTTON_MIDDLE ->
                        browse(if (updateInfo.url == null || updateInfo.url!!.isBlank())
                            "http://www.anime-app.example/app_download/"
                        else
                            updateInfo.url!!)
                    else -> {
                    }
                }
            })
            updateDialog.show()
        } else {
            // The launch is timed from this post, not from the fetch. 500 ms plus 1700 ms starts
            // MainActivity about 2200 ms after onCreate and finishes the splash about 2400 ms
            // after it.
            image.postDelayed({
                disposables.add(fetchAdList {
                    // cache result
                    ZalvetecApplication.cacheManager.putCache(257, it.toJson())

                    loadBriefItemImage(it.launchPageAd, image)
                })
                image.postDelayed(launchRunnable, 1500 + 200)
            }, 500)
        }
    }

    override fun onDestroy() {
        ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0))?.removeCallbacks(launchRunnable)
        disposables.clear()
        super.onDestroy()
    }
}
