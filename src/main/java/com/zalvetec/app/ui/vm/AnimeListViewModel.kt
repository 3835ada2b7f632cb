/*
 * Backs list screens by turning two repository streams, anime lists and subscriptions, into lazily
 * built LiveData, and by forwarding three kinds of paged load. Each request method only passes its
 * arguments on, turning the page number into the append flag.
 */
package com.zalvetec.app.ui.vm

import android.arch.lifecycle.LiveData
import com.zalvetec.app.repository.remote.model.bean.AnimeListBean
import com.zalvetec.app.ui.home.data.HomeRepository
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.toLiveData
import com.zalvetec.support.repository.networking.Outcome

class AnimeListViewModel(repo: HomeRepository) : AppViewModel(repo) {

    val animeListLiveData: LiveData<Outcome<AnimeListBean>> by lazy {
        repo.animeListFetchResult.toLiveData(compositeDisposable)
    }

    val subscriptionsLiveData: LiveData<Outcome<AnimeListBean>> by lazy {
        repo.subscriptionFetchResult.toLiveData(compositeDisposable)
    }

    /**
     * Page 1 passes appendMode = false. Page 2 or higher passes true.
     */
    fun requestAnimeList(url: String?, page: Int) {
        (repo as HomeRepository).loadAnimeList(url, page, appendMode = (page > 1))
    }

    /**
     * A null or non-numeric channelId sends no request because the parse exception is caught.
     */
    fun requestAnimeListById(channelId: String?, page: Int) {
        try {
            channelId?.apply {
                this.toInt().apply {
                    (repo as HomeRepository).loadAnimeListById(this, page, appendMode = (page > 1))
                }
            }
        } catch (tr: Exception) {
        }
    }

    /**
     * This load takes no url or id and is selected by page alone: page 3 calls loadSubscription(3,
     * appendMode = true).
     */
    fun requestAnimeListPage(page: Int) {
        (repo as HomeRepository).loadSubscription(page, appendMode = page > 1)
    }

}
