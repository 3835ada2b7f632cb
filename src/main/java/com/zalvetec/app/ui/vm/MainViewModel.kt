package com.zalvetec.app.ui.vm

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.OnLifecycleEvent
import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.helper.fetchAdList
import com.zalvetec.app.helper.isRecentlyUpdated
import com.zalvetec.app.helper.recordTimeNow
import com.zalvetec.app.repository.remote.model.bean.AdListBean
import com.zalvetec.app.repository.remote.model.bean.CategoryListBean
import com.zalvetec.app.repository.remote.model.bean.HomeContentBean
import com.zalvetec.app.repository.remote.model.bean.UpdateInfoBean
import com.zalvetec.app.ui.home.model.HomeRepository
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.toJson
import com.zalvetec.support.extension.toLiveData
import com.zalvetec.support.repository.networking.Outcome

class MainViewModel(
    repo: HomeRepository
) : AppViewModel(repo) {

    /**
     * Runs on every resume, but each load below returns early while its data counts as recently
     * updated, so repeated resumes don't refetch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        refresh()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {

    }

    private fun refresh() {
        loadUpdate()
        fetchHomeContent()
    }

    private fun fetchHomeContent() {
        // Checks type 4, while ads use 3 and categories 2, so each fetch is throttled on its own
        // key.
        if (isRecentlyUpdated(type = 4)) {
            return
        }
        (getRepo() as HomeRepository).checkUpdate()
    }

    /**
     * force skips the recent-update check. The time is recorded only inside the success callback,
     * so a failed fetch leaves the check open and the next call retries.
     */
    fun loadAd(onSuccess: (AdListBean) -> Unit, force: Boolean = false) {
        if (!force && isRecentlyUpdated(type = 3)) {
            return
        }
        withComposite(fetchAdList {
            recordTimeNow(3)
            ZalvetecApplication.eventBus().bus(257, it.toJson())
            onSuccess(it)
        })
    }

    fun loadCategories(force: Boolean) {
        if (!force && isRecentlyUpdated(type = 2)) {
            return
        }
        (getRepo() as HomeRepository).loadCategories()
    }

    fun loadUpdate(force: Boolean = false) {
        if (!force && isRecentlyUpdated()) {
            return
        }
        (getRepo() as HomeRepository).loadHomeContent()
    }

    val homeContentLiveData: LiveData<Outcome<HomeContentBean>> by lazy {
        repo.getHomeContentFetchResult2().toLiveData(getCompositeDisposable())
    }
    val categoryListLiveData: LiveData<Outcome<CategoryListBean>> by lazy {
        repo.getCategoryListFetchResult2().toLiveData(getCompositeDisposable())
    }
    val updateLiveData: LiveData<Outcome<UpdateInfoBean>> by lazy {
        repo.getUpdateFetchResult2().toLiveData(getCompositeDisposable())
    }
}
