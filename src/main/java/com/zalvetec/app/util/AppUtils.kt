/*
 * Holds the app's top-level helpers: login gating, two fire-and-forget API calls, image loading
 * for item lists, opening a screen from a tapped item, preference storage, user lookup and intent
 * extras. Opening a screen flows from data through toResource to a resType branch, then
 * startActivity with the Resource under extra key "3", which the target reads back with
 * getResourceExtra. Every preference helper builds the same key, prefix + scope + "-" + number, so
 * a value is found only with the same prefix and scope it was stored with. User data comes from
 * ZalvetecApplication.userManager, which request classes also reach through getUserToken.
 */
package com.zalvetec.app.util

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.base.CommonWebViewActivity
import com.zalvetec.app.repository.remote.RemoteServices
import com.zalvetec.app.repository.remote.model.BaseResponse
import com.zalvetec.app.repository.remote.model.BriefItem
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.repository.remote.model.bean.AdListBean
import com.zalvetec.app.repository.remote.model.bean.PickUpItem
import com.zalvetec.app.repository.remote.model.bean.UpdateInfoBean
import com.zalvetec.app.repository.remote.model.bean.UserInfo
import com.zalvetec.app.repository.remote.model.bean.UserInfoBean
import com.zalvetec.app.repository.remote.model.bean.UserPointsBean
import com.zalvetec.app.repository.remote.model.bean.WeekItem
import com.zalvetec.app.repository.remote.model.request.AddPointsRequest
import com.zalvetec.app.ui.anime.AnimeContentDetailActivity
import com.zalvetec.app.ui.anime.player.EpisodeDetailPlayerActivity
import com.zalvetec.app.ui.category.AnimeListActivity
import com.zalvetec.app.ui.login.LoginActivity
import com.zalvetec.support.component.AppActivity
import com.zalvetec.support.component.AppFragment
import com.zalvetec.support.extension.fromJson
import com.zalvetec.support.extension.performOnBackOutOnMain
import com.zalvetec.support.extension.toJson
import com.facebook.drawee.view.SimpleDraweeView
import io.reactivex.functions.BiConsumer
import org.jetbrains.anko.startActivity
import java.lang.reflect.Type
import java.util.Calendar

/**
 * True for a null activity or one already finishing, so callers can skip UI work on it.
 */
inline val Activity?.isActivityInvalid
    get() = this == null || isFinishing

/**
 * 转到登录界面
 */
fun AppActivity.requireLogin(openLogin: Boolean = true): Boolean {
    // Returns true whenever login is needed, even when openLogin is false and no screen opens.
    return if (ZalvetecApplication.userManager.isGuest) {
        if (openLogin) {
            this.startActivity<LoginActivity>()
        }
        true
    } else false
}

/**
 * 获取广告
 */
fun fetchAdList(onSuccess: (result: AdListBean) -> Unit) = RemoteServices.homeService.getAd()
        .performOnBackOutOnMain(ZalvetecApplication.scheduler)
        .subscribe(object : BiConsumer<BaseResponse<AdListBean>, Throwable> {
            // Errors, nonzero error codes and null data are all dropped; onSuccess only ever gets
            // non-null data.
            override fun accept(response: BaseResponse<AdListBean>?, e: Throwable?) {
                if (response != null && response.errorCode == 0 && response.data != null) {
                    onSuccess(response.data!!)
                }
            }
        })

/**
 * Failures and empty responses are ignored as in fetchAdList; the token is null when no user info
 * is stored.
 */
fun addUserPoints(onSuccess: (result: UserPointsBean) -> Unit) = RemoteServices.homeService.addUserPoints(AddPointsRequest(getUserToken(), 1))
        .performOnBackOutOnMain(ZalvetecApplication.scheduler)
        .subscribe(object : BiConsumer<BaseResponse<UserPointsBean>, Throwable> {
            // The subscription's Disposable is the function's return value, so a caller that wants
            // to cancel the call must keep it.
            override fun accept(response: BaseResponse<UserPointsBean>?, e: Throwable?) {
                if (response != null && response.errorCode == 0 && response.data != null) {
                    onSuccess(response.data!!)
                }
            }
        })

/**
 * Returns null for a null or empty list, otherwise index must be in range. The image is set only
 * when the item has a URL, but the item is returned either way.
 */
fun loadBriefItemImage(list: List<BriefItem>?, view: SimpleDraweeView, index: Int = 0): BriefItem? {
    // Once this check passes, list is known to be non-null, which is why the !! below cannot
    // throw.
    if (list.isNullOrEmpty()) {
        return null
    }
    // An index past the end throws IndexOutOfBoundsException; for example, index 1 on a one-item
    // list.
    val item = list!![index]
    if (!item.imgUrl.isNullOrEmpty()) {
        view.setImageURI(list[index].imgUrl)
    }
    return item
}

/**
 * Copies the item's display name onto its embedded resource, changing that resource object; other
 * types give null.
 */
fun toResource(data: Any): Resource? {
    // The name is written onto the item's own Resource, so the source item sees the change too;
    // for example, a BriefItem named "A" afterwards has data.resource.name equal to "A". A
    // WeekItem without a resource gives null.
    return when (data) {
        is BriefItem -> data.resource.apply { name = data.name }
        is WeekItem -> data.resource?.apply { name = data.title }
        is PickUpItem -> data.resource.apply { name = data.name }
        is Resource -> data
        else -> null
    }
}

// Resource types: 0/5 web page, 1/2 anime list, 3 anime detail, 4 episode; the resource goes under extra key 3
fun AppActivity.openResourceFromActivity(data: Any) {
    // A null resource or an unlisted resType matches no branch, so nothing opens.
    val resource = toResource(data)
    // Example: a BriefItem whose resource has resType 3 opens AnimeContentDetailActivity, carrying
    // that Resource, now holding the item's name, under key "3".
    when (resource?.resType) {
        0, 5 -> {
            startActivity<CommonWebViewActivity>(3.toString() to resource)
        }
        1, 2 -> {
            startActivity<AnimeListActivity>(3.toString() to resource)
        }
        3 -> {
            startActivity<AnimeContentDetailActivity>(3.toString() to resource)
        }
        4 -> {
            startActivity<EpisodeDetailPlayerActivity>(3.toString() to resource)
        }
    }
}

fun AppFragment.openResourceFromFragment(data: Any) {
    // Starts through the host activity, so nothing opens while the fragment has no activity; null
    // resources and unlisted types are ignored.
    val resource = toResource(data)
    // This is the same table as openResourceFromActivity, so a change to one branch needs the same
    // change in the other.
    when (resource?.resType) {
        0, 5 -> {
            activity?.startActivity<CommonWebViewActivity>(3.toString() to resource)
        }
        1, 2 -> {
            activity?.startActivity<AnimeListActivity>(3.toString() to resource)
        }
        3 -> {
            activity?.startActivity<AnimeContentDetailActivity>(3.toString() to resource)
        }
        4 -> {
            activity?.startActivity<EpisodeDetailPlayerActivity>(3.toString() to resource)
        }
    }
}


/**
 * Stored key is prefix + ("global" or the user id) + "-" + key, e.g. prefix "" and key 2 give
 * "global-2". Non-global values follow whichever user is logged in.
 */
fun getPreferenceString(key: Int, defValue: String = "", prefix: String = "",
                        global: Boolean = true): String {
    // Example: with global false, prefix "p" and user id u1, key 7 reads the stored string
    // "pu1-7"; the user id is read at call time.
    return ZalvetecApplication.preference.getString(
            prefix + (if (global) "global" else ZalvetecApplication.userManager.userId) + "-" + key,
            defValue)
}

/**
 * Reads through getPreferenceString, so the key, prefix and scope rules are the same.
 */
fun <T> getPreferenceJson(key: Int,
                          defValue: String = "",
                          prefix: String = "",
                          type: Type,
                          global: Boolean = true): T? {
    // What a missing key parses to depends on defValue.
    return getPreferenceString(key, defValue, prefix, global).fromJson(type)
}

fun putPreference(key: Int,
                  value: String?,
                  prefix: String = "",
                  global: Boolean = true) {
    // A null value deletes the key instead of storing it.
    if (value == null) {
        removePreference(key, prefix, global)
        return
    }
    // apply writes to disk in the background, but a read right after it already sees the new
    // value.
    ZalvetecApplication.preference.edit().putString(
            prefix + (if (global) "global" else ZalvetecApplication.userManager.userId) + "-" + key,
            value)
            .apply()
}

fun removePreference(key: Int,
                     prefix: String = "",
                     global: Boolean = true) {
    // k must be built exactly as in getPreferenceString and putPreference; changing the format in
    // only one of them would orphan stored values.
    val k = prefix + (if (global) "global" else ZalvetecApplication.userManager.userId) + "-" + key
    // Same key as getPreferenceString; the edit is only written when the key exists.
    if (ZalvetecApplication.preference.contains(k)) {
        ZalvetecApplication.preference.edit().remove(k).apply()
    }
}

fun getUserInfo(): UserInfo? {
    // Both user getters give null when no user info is stored, through the ?. chain.
    return getUserInfoBean()?.userInfo
}

/**
 * Request classes use this as their default token, so it is read each time a request object is
 * built.
 */
fun getUserToken(): String? {
    return getUserInfoBean()?.token
}

fun getUserInfoBean(): UserInfoBean? {
    return ZalvetecApplication.userManager.getUserInfo()
}

fun saveUpdateInfo(updateInfo: UpdateInfoBean) {
    updateInfo.toJson().run {
        // Stored globally as JSON under key 2, which getUpdateInfo reads back.
        putPreference(2, this)
    }
}

fun getUpdateInfo(): UpdateInfoBean? {
    // Passes UpdateInfoBean's class as the type, matching what saveUpdateInfo stored; a missing
    // key is parsed from the default empty string.
    return getPreferenceJson(2, type = UpdateInfoBean::class.java)
}

/**
 * Example: Wednesday is DAY_OF_WEEK 4, giving 4 - 2 = 2, and Saturday 7 gives 5; the day comes
 * from Calendar.getInstance(), which uses the default time zone.
 */
fun getWeekdayIndex(): Int {
    // DAY_OF_WEEK 1周日～7周六 -> 0周一～6周日
    var index = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2
    // Sunday gives 1 - 2 = -1 and maps to 6; Monday gives 0.
    if (index < 0) {
        index = 6
    }
    return index
}

fun Intent?.getResourceExtra(): Resource? {
    // Extra keys are numbers as strings: "3" resource, "4" index, "5" position, "2" resource list.
    return this?.getParcelableExtra(3.toString())
}

fun Intent?.getIndexExtra(): Int {
    // -1 when the intent is null or has no such extra.
    return this?.getIntExtra(4.toString(), -1) ?: -1
}

fun Intent?.getPositionExtra(): Int {
    // Falls back to -1 in the same way as getIndexExtra.
    return this?.getIntExtra(5.toString(), -1) ?: -1
}

fun <T : Parcelable> Intent?.getResourceListExtra(): ArrayList<T>? {
    // Null when the intent is null or has no list under "2"; T is not checked against the type of
    // the parcelled items.
    return this?.getParcelableArrayListExtra(2.toString())
}
