/*
 * Drives the home screen: each resume reloads the home content and checks for updates, while ads
 * and categories load on demand. Each loader first calls isRecentlyUpdated with its own index and
 * skips the request when that returns true, unless forced. Results come back through the lazily
 * built LiveData.
 */
package com.zalvetec.app.ui.vm

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.OnLifecycleEvent
import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.util.fetchAdList
import com.zalvetec.app.util.isRecentlyUpdated
import com.zalvetec.app.util.recordTimeNow
import com.zalvetec.app.repository.remote.model.bean.AdListBean
import com.zalvetec.app.repository.remote.model.bean.CategoryListBean
import com.zalvetec.app.repository.remote.model.bean.HomeContentBean
import com.zalvetec.app.repository.remote.model.bean.UpdateInfoBean
import com.zalvetec.app.ui.home.data.HomeRepository
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.toJson
import com.zalvetec.support.extension.toLiveData
import com.zalvetec.support.repository.networking.Outcome

class MainViewModel(
    repo: HomeRepository
) : AppViewModel(repo) {

    /**
     * Runs on every ON_RESUME as a lifecycle observer callback, and it is the only caller of
     * refresh.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        refresh()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {

    }

    private fun refresh() {
        loadHomeContent()
        fetchUpdate()
    }

    private fun fetchUpdate() {
        // Update checks take no force flag, so a true result for index 4 always skips them.
        if (isRecentlyUpdated(index = 4)) {
            return
        }
        (repo as HomeRepository).checkUpdate()
    }

    fun loadAd(onSuccess: (AdListBean) -> Unit, force: Boolean = false) {
        if (!force && isRecentlyUpdated(index = 3)) {
            return
        }
        // On success, the time is recorded under index 3, matching the check above. The list is
        // then cached as JSON under key 257 before onSuccess runs, and the request itself is
        // handed to withComposite.
        withComposite(fetchAdList {
            recordTimeNow(3)
            ZalvetecApplication.cacheManager.putCache(257, it.toJson())
            onSuccess(it)
        })
    }

    fun loadCategories(force: Boolean) {
        if (!force && isRecentlyUpdated(index = 2)) {
            return
        }
        (repo as HomeRepository).loadCategories()
    }

    fun loadHomeContent(force: Boolean = false) {
        // Uses isRecentlyUpdated's default index, unlike the other loaders.
        if (!force && isRecentlyUpdated()) {
            return
        }
        (repo as HomeRepository).loadHomeContent()
    }

    val homeContentLiveData: LiveData<Outcome<HomeContentBean>> by lazy {
        repo.homeContentFetchResult.toLiveData(compositeDisposable)
    }
    val categoryListLiveData: LiveData<Outcome<CategoryListBean>> by lazy {
        repo.categoryListFetchResult.toLiveData(compositeDisposable)
    }
    val updateLiveData: LiveData<Outcome<UpdateInfoBean>> by lazy {
        repo.updateFetchResult.toLiveData(compositeDisposable)
    }
}
