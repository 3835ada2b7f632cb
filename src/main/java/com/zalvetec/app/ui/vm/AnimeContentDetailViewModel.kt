/*
 * Turns three HomeRepository result streams (anime detail, chase submission and subscription
 * status) into lazily built LiveData, and forwards the screen's requests to the repository. The
 * request methods return nothing, and each result reaches the screen only through the LiveData fed
 * by its stream.
 */
package com.zalvetec.app.ui.vm

import android.arch.lifecycle.LiveData
import com.zalvetec.app.repository.remote.model.bean.AnimeDetailItem
import com.zalvetec.app.repository.remote.model.bean.SubscriptionInfoBean
import com.zalvetec.app.repository.remote.model.request.ChaseAnimeRequest
import com.zalvetec.app.repository.remote.model.request.ItemRequest
import com.zalvetec.app.ui.home.data.HomeRepository
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.toLiveData
import com.zalvetec.support.repository.networking.Outcome

class AnimeContentDetailViewModel(repo: HomeRepository) : AppViewModel(repo) {

    /**
     * The lambda reads the constructor parameter, already typed HomeRepository, so it needs no
     * cast, unlike the methods below, which use the inherited repo.
     */
    val animeDetailLiveData: LiveData<Outcome<List<AnimeDetailItem>>> by lazy {
        repo.animeDetailFetchResult.toLiveData(compositeDisposable)
    }

    val chaseAnimeLiveData: LiveData<Outcome<SubscriptionInfoBean>> by lazy {
        repo.chaseAnimeFetchResult.toLiveData(compositeDisposable)
    }

    val animeChaseStatusLiveData: LiveData<Outcome<SubscriptionInfoBean>> by lazy {
        repo.chaseStatusFetchResult.toLiveData(compositeDisposable)
    }

    /**
     * A null animeId sends no request. A non-numeric one throws in toInt, the exception is caught,
     * and nothing loads.
     */
    fun requestAnimeDetail(animeId: String?) {
        try {
            animeId?.apply {
                // The nested apply rebinds this to the parsed Int, so the repository gets the
                // number, not the string.
                this.toInt().apply {
                    (repo as HomeRepository).loadAnimeDetail(this)
                }
            }
        } catch (tr: Exception) {
        }
    }

    /**
     * isChase maps to status 1, otherwise 0: chaseAnime(42, false) submits animeId 42 with status
     * 0.
     */
    fun chaseAnime(animeId: Int, isChase: Boolean) {
        (repo as HomeRepository).submitChaseAnime(ChaseAnimeRequest(animeId = animeId, status = if (isChase) 1 else 0))
    }

    /**
     * Same parsing as requestAnimeDetail: a null or non-numeric animeId sends no subscription check.
     */
    fun requestAnimeChaseStatus(animeId: String?) {
        try {
            animeId?.apply {
                this.toInt().apply {
                    (repo as HomeRepository).checkSubscription(ItemRequest(id = this))
                }
            }
        } catch (tr: Exception) {
        }
    }

}
