/*
 * Requests pages of user points from HomeRepository with the current user token, and exposes the
 * repository's points stream as lazily built LiveData.
 */
package com.zalvetec.app.ui.vm

import android.arch.lifecycle.LiveData
import com.zalvetec.app.util.getUserToken
import com.zalvetec.app.repository.remote.model.bean.UserPointsBean
import com.zalvetec.app.repository.remote.model.request.SubscriptionRequest
import com.zalvetec.app.ui.home.data.HomeRepository
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.toLiveData
import com.zalvetec.support.repository.networking.Outcome

class DWalletViewModel(repo: HomeRepository) : AppViewModel(repo) {

    val getUserPointsResultLiveData: LiveData<Outcome<UserPointsBean>> by lazy {
        // The stream is converted only on first read, so a screen that never observes it creates
        // no LiveData.
        repo.userPointsFetchResult.toLiveData(compositeDisposable)
    }

    /**
     * The user token is read on each call. Pages after 1 load with appendMode = true.
     */
    fun requestUserPoints(page: Int) {
        (repo as HomeRepository).loadUserPoints(SubscriptionRequest(getUserToken(), page), page > 1)
    }

}
