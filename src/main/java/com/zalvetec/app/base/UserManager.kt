/*
 * Keeps the signed-in user in memory, loading it lazily from a preference as JSON and writing it
 * back on every change. isGuest, userId and the other readers all go through getUserInfo. logout
 * clears both copies, then logs out of the SDK, and login hands off to the chosen SDK flow.
 */
package com.zalvetec.app.base

import android.text.TextUtils
import android.widget.Toast
import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.R
import com.zalvetec.app.repository.remote.model.bean.UserInfoBean
import com.zalvetec.app.util.getPreferenceString
import com.zalvetec.app.util.isActivityInvalid
import com.zalvetec.app.util.putPreference
import com.zalvetec.app.util.removePreference
import com.zalvetec.support.component.AppApplication
import com.zalvetec.support.extension.fromJson
import com.zalvetec.support.extension.toJson
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.IUiListener

class UserManager {

    private var userInfo: UserInfoBean? = null

    val isGuest: Boolean
        get() = getUserInfo() == null

    fun getUserInfo(): UserInfoBean? {
        // When the stored string is empty, userInfo stays null and the preference is read again on
        // the next call.
        if (userInfo == null) {
            val userInfoString = getPreferenceString(1)
            if (!TextUtils.isEmpty(userInfoString)) {
                userInfo = userInfoString.fromJson(UserInfoBean::class.java)
            }
        }
        return userInfo
    }

    fun setUserInfo(userInfo: UserInfoBean) {
        this.userInfo = userInfo
        // The memory copy and the preference copy are written together, so later reads after a
        // restart match.
        putPreference(1, userInfo.toJson())
    }

    private fun clearUserInfo() {
        removePreference(1)
        userInfo = null
    }

    fun logout() {
        clearUserInfo()
        ZalvetecApplication.tencent
            .logout(AppApplication.applicationContext())
    }

    val userId: String
        get() = getUserInfo()?.token ?: "zalvetec_default"

    fun login(type: Int = 1, activity: BaseActivity, authenticator: Any? = null) {
        if (activity.isActivityInvalid) {
            return
        }

        // 1: QQ, 3: WeChat
        when (type) {
            // Type 1 goes ahead only with an IUiListener authenticator; with anything else, and
            // with any other type, nothing happens.
            1 -> if (authenticator != null && authenticator is IUiListener) ZalvetecApplication.tencent
                .login(activity, "get_user_info", authenticator)
            3 -> loginWithWeChat(activity)
        }
    }

    private fun loginWithWeChat(activity: BaseActivity) {
        // When the app is missing, a toast is shown and no request is sent.
        if (!ZalvetecApplication.wxApi.isWXAppInstalled) {
            Toast.makeText(activity, R.string.wechat_not_installed, Toast.LENGTH_SHORT)
                .show()
            return
        }

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The state field carries this app's package name.
        req.state = AppApplication.applicationContext().packageName

        ZalvetecApplication.wxApi.sendReq(req)
    }

}
