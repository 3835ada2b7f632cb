/*
 * Connects network requests to outcome streams and adds a few view helpers. subscribeRequest runs
 * a response Single off the main thread and turns it into loading, success or failure outcomes on
 * a PublishSubject made by createOutcomeSubject, and publishSuccess and publishFailure emit the
 * same outcomes by hand. The Activity helpers set orientation and full screen by changing single
 * systemUiVisibility bits: setLandscape and setPortrait call setFullScreen, which calls
 * setSystemUiFlag once per flag. isRecentlyUpdated and recordTimeNow share the view model's
 * timeArray keyed by index, so a caller records a time after a load and checks it before loading
 * again.
 */
package com.zalvetec.app.util

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.content.pm.ActivityInfo
import android.databinding.ViewDataBinding
import android.os.Build
import android.support.annotation.ColorRes
import android.view.View
import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.base.ui.BindingItemProvider
import com.zalvetec.app.constant.responseDataNull
import com.zalvetec.app.repository.remote.model.BaseResponse
import com.zalvetec.support.component.AppApplication
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.failed
import com.zalvetec.support.extension.loading
import com.zalvetec.support.extension.performOnBackOutOnMain
import com.zalvetec.support.extension.success
import com.zalvetec.support.misc.OPERATION_TYPE_NONE
import com.zalvetec.support.repository.AppRepository
import com.zalvetec.support.repository.networking.Outcome
import com.zalvetec.support.repository.networking.RequestFailure
import com.zalvetec.support.ui.ActionListener
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.subjects.PublishSubject
import kotlin.math.abs

/**
 * Emits loading, then one success or failure: failure for an error, a nonzero errorCode or null
 * data, success otherwise. requestCode is passed through to every outcome.
 */
fun <T> PublishSubject<Outcome<T>>.subscribeRequest(task: Single<BaseResponse<T>>,
                                                     appendMode: Boolean = false,
                                                     requestCode: Int = OPERATION_TYPE_NONE,
                                                     showNullMessage: Boolean = false): Disposable {
    // Loading goes out before the task is even subscribed, so it always comes before the result.
    loading(true)
    // The BiConsumer form of subscribe gets either the response or the error; if the caller
    // disposes the returned Disposable first, nothing follows the loading outcome.
    return task.performOnBackOutOnMain(ZalvetecApplication.scheduler).subscribe(object : BiConsumer<BaseResponse<T>, Throwable> {
        override fun accept(response: BaseResponse<T>?, e: Throwable?) {
            // The error comes with a null response, so it must be checked first; the later !!
            // relies on that.
            if (e != null) {
                this@subscribeRequest.failed(RequestFailure("请求失败！"), requestCode)
                return
            }
            // Example: errorCode 1001 with a message fails with that message and code, whatever
            // data holds.
            if (response!!.errorCode != 0) {
                this@subscribeRequest.failed(RequestFailure(response.message, response.errorCode), requestCode)
                return
            }
            if (response.data != null) {
                this@subscribeRequest.success(response.data!!, appendMode, requestCode)
            } else {
                // The responseDataNull message lets the receiver tell empty data apart from other
                // failures.
                if (showNullMessage) {
                    this@subscribeRequest.failed(RequestFailure(responseDataNull), requestCode)
                } else {
                    this@subscribeRequest.failed(RequestFailure("请求失败"), requestCode)
                }
            }
        }
    })
}

/**
 * Resolved through the application's resources, with no activity theme applied.
 */
fun getColorCompat(@ColorRes colorRes: Int): Int {
    return AppApplication.applicationContext()
            .resources
            .getColor(colorRes)
}

/**
 * Lets a caller emit a success through the same outcome channel that subscribeRequest uses.
 */
fun <T> PublishSubject<Outcome<T>>.publishSuccess(value: T, appendMode: Boolean, code: Int) {
    success(value, appendMode, code)
}

/**
 * The failure counterpart of publishSuccess, tagged with the given code.
 */
fun <T> PublishSubject<Outcome<T>>.publishFailure(error: Throwable, code: Int) {
    failed(error, code)
}

/**
 * The owner, listener and factory are all set before the provider is returned, so it needs no
 * further setup.
 */
fun <T, D : ViewDataBinding> createListController(
        builder: BindingItemProvider.WrapperFactory<T, D>,
        owner: LifecycleOwner,
        listener: ActionListener) = BindingItemProvider<T, D>().apply {
    this.lifecycleOwner = owner
    this.actionListener = listener
    this.builder = builder
}

/**
 * Full screen is turned on before the orientation request, and setPortrait clears the same flags.
 */
fun Activity.setLandscape() {
    setFullScreen(true)
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
}

fun Activity.setPortrait() {
    setFullScreen(false)
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

fun Activity.setFullScreen(enabled: Boolean) {
    setSystemUiFlag(enabled, View.SYSTEM_UI_FLAG_FULLSCREEN)
    setSystemUiFlag(enabled, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    // Immersive sticky exists only from KitKat on; older versions get the other flags alone.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        setSystemUiFlag(enabled, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}

fun Activity.setSystemUiFlag(enable: Boolean, flag: Int) {
    // Without a window nothing changes; all other visibility bits are kept as they are.
    val decorView = window?.decorView ?: return
    val uiOptions = decorView.systemUiVisibility
    // Example: visibility 0x4 with flag 0x2 enabled becomes 0x6; disabling 0x4 from 0x6 leaves
    // 0x2.
    decorView.systemUiVisibility = if (enable) {
        uiOptions or flag
    } else {
        uiOptions and flag.inv()
    }
}

// limit defaults to three hours in milliseconds
fun AppViewModel.isRecentlyUpdated(index: Int = 1,
                                   limit: Int = 10800000): Boolean {
    // A never-recorded index reads as -1, far from now, so it counts as stale. Example: recorded 2
    // hours ago gives 7,200,000 < 10,800,000, so true.
    val lastOperateTime = timeArray.get(index) ?: -1L
    // Because of abs, a recorded time up to the limit in the future also counts as recent.
    return abs(lastOperateTime - System.currentTimeMillis()) < limit
}

fun AppViewModel.recordTimeNow(index: Int = 1) {
    // Pair with isRecentlyUpdated using the same index.
    timeArray.put(index, System.currentTimeMillis())
}

fun <T> AppRepository.createOutcomeSubject(): PublishSubject<Outcome<T>> {
    // A new subject on every call; outcomes emitted before someone subscribes are not replayed.
    return PublishSubject.create()
}
