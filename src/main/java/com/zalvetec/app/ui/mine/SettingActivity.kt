/*
 * Settings screen with two actions routed through onClickAction: checking for a new version and
 * logging out. The logout item shows only while getUserInfo returns a user, and this is rechecked
 * on every resume. A version check calls homeService.checkUpdate on a background scheduler,
 * delivers the result on the main thread and keeps at most one Disposable. It then opens
 * updateDialog in one of two modes depending on the update type. Both dialogs are lazy single
 * instances reused across clicks and dismissed in onDestroy.
 */
package com.zalvetec.app.ui.mine

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseActivity
import com.zalvetec.app.base.CommonAlertDialog
import com.zalvetec.app.util.getUserInfo
import com.zalvetec.app.util.saveUpdateInfo
import com.zalvetec.app.repository.remote.RemoteServices
import com.zalvetec.app.repository.remote.model.BaseResponse
import com.zalvetec.app.repository.remote.model.bean.UpdateInfoBean
import com.zalvetec.app.repository.remote.model.bean.UserInfo
import com.zalvetec.support.extension.gone
import com.zalvetec.support.extension.performOnBackOutOnMain
import com.zalvetec.support.extension.visible
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.browse

class SettingActivity : BaseActivity() {
    /**
     * Reused across opens; showLogoutDialog resets its texts and listener each time it is shown.
     */
    private val logoutDialog: CommonAlertDialog by lazy {
        CommonAlertDialog(this)
    }
    private val updateDialog: CommonAlertDialog by lazy {
        CommonAlertDialog(this)
    }

    /**
     * Reported to the base class as isPagingEnabled. It starts false and nothing here sets it.
     */
    private var loggingOut = false

    /**
     * Holds the running version check so that a new tap or onPause can cancel it.
     */
    private var updateDisposable: Disposable? = null

    override val isPagingEnabled get() = loggingOut

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.setting)
    }

    override fun onResume() {
        super.onResume()
        updateLogoutVisibility(getUserInfo())
    }

    private fun updateLogoutVisibility(userInfo: UserInfo?) {
        if (userInfo == null) {
            item_logout.gone()
        } else {
            item_logout.visible()
        }
    }

    override val contentLayoutId get() = R.layout.activity_setting

    override fun onClickAction(v: View) {
        when (v.id) {
            R.id.item_check_version -> checkUpdate()
            R.id.item_logout -> showLogoutDialog()
        }
    }

    private fun showLogoutDialog() {
        logoutDialog.setLeftButtonText(R.string.cancel)
        logoutDialog.setContentRes(R.string.logout_notice)
        logoutDialog.setRightButtonText(R.string.confirm)
        logoutDialog.setButtonListener(object : CommonAlertDialog.DialogButtonListener {
            override fun onButtonClick(dialog: DialogInterface, which: Int) {
                // 1: cancel button, 2: confirm button
                when (which) {
                    CommonAlertDialog.BUTTON_LEFT -> {
                        dialog.dismiss()
                    }
                    CommonAlertDialog.BUTTON_RIGHT -> {
                        // The logout item is hidden right away because onResume will not run again
                        // before finish closes the screen.
                        dialog.dismiss()
                        ZalvetecApplication.userManager.logout()
                        updateLogoutVisibility(null)
                        Toast.makeText(this@SettingActivity, R.string.logout_successfully, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }
        })
        logoutDialog.show()
    }

    private fun checkUpdate() {
        // Cancels a check still in flight, so repeated taps leave only one subscription whose
        // result can open the dialog.
        updateDisposable?.dispose()
        updateDisposable = RemoteServices.homeService.checkUpdate()
                .performOnBackOutOnMain(ZalvetecApplication.scheduler)
                .subscribe(BiConsumer<BaseResponse<UpdateInfoBean>, Throwable> { response, throwable ->
            if (response == null || throwable != null) {
                // Reached when the request failed or no response arrived.
                Toast.makeText(this@SettingActivity, R.string.check_version_failure, Toast.LENGTH_SHORT).show()
            } else {
                // Only errorCode 0 together with data opens the dialog; for example, errorCode 0
                // with null data still shows the failure toast.
                if (response.errorCode == 0 && response.data != null) {
                    showUpdateDialog(response.data!!)
                } else {
                    Toast.makeText(this@SettingActivity, R.string.check_version_failure, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun showUpdateDialog(updateInfo: UpdateInfoBean) {
        // A version of "-1" ends here with a toast and no dialog; any other value builds the
        // dialog.
        if (updateInfo.version == "-1") {
            Toast.makeText(this, R.string.version_hint_latest, Toast.LENGTH_SHORT).show()
            return
        }
        updateDialog.setTitle(R.string.find_new_version)
        updateDialog.setContentText(updateInfo.show)
        updateDialog.setCanceledOnTouchOutside(false)

        // Any type other than 1 gives a two-button dialog: the left button dismisses, and the
        // right button dismisses and opens the download address.
        if (updateInfo.type != 1) {
            updateDialog.setLeftButtonText(R.string.cancel)
            updateDialog.setRightButtonText(R.string.go_to_download)

            updateDialog.setButtonListener(object : CommonAlertDialog.DialogButtonListener {
                override fun onButtonClick(dialog: DialogInterface, which: Int) {

                    // 1: cancel button, 2: download button
                    when (which) {
                        CommonAlertDialog.BUTTON_LEFT -> {
                            dialog.dismiss()
                        }
                        CommonAlertDialog.BUTTON_RIGHT -> {
                            dialog.dismiss()

                            openDownloadUrl(updateInfo)

                        }
                    }
                }
            })

        } else {
            // Type 1 saves the update info, makes the dialog not cancelable and offers only the
            // middle button. That button opens the download address without dismissing, so the
            // dialog stays up.
            saveUpdateInfo(updateInfo)
            updateDialog.setCancelable(false)
            updateDialog.setMiddleButtonText(R.string.go_to_download)
            updateDialog.setButtonListener(object : CommonAlertDialog.DialogButtonListener {
                override fun onButtonClick(dialog: DialogInterface, which: Int) {
                    // 3: middle (download) button
                    when (which) {
                        CommonAlertDialog.BUTTON_MIDDLE -> {
                            openDownloadUrl(updateInfo)
                        }

                    }
                }
            })
        }
        updateDialog.show()
    }

    private fun openDownloadUrl(updateInfo: UpdateInfoBean) {
        // isBlank() != false is true for both a null url and a blank one, so either falls back to
        // the fixed download address; for example, a url of "  " uses the fallback.
        val url = if (updateInfo.url?.isBlank() != false) {
            "http://downloads.example/app_download/"
        } else {
            updateInfo.url!!
        }
        url.let {
            browse(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling here means a result arriving after the screen is paused shows no toast and no
        // dialog.
        updateDisposable?.dispose()
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy keeps a dialog that is still showing from outliving
        // the activity's window.
        logoutDialog.dismiss()
        updateDialog.dismiss()
        super.onDestroy()
    }
}
