/*
 * Loads episode detail and video streams, and keeps stream subscriptions in their own
 * CompositeDisposable nested inside the view model's. clearStreams drops stream loads without
 * clearing the parent container, while disposing the parent also disposes the nested streams.
 */
package com.zalvetec.app.ui.vm

import android.arch.lifecycle.LiveData
import com.zalvetec.app.repository.remote.model.bean.AnimeDetailItem
import com.zalvetec.app.repository.remote.model.bean.StreamItemBean
import com.zalvetec.app.ui.home.data.HomeRepository
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.toLiveData
import com.zalvetec.support.repository.networking.Outcome
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

class EpisodeDetailPlayerViewModel(repo: HomeRepository) : AppViewModel(repo) {

    private val streamCompositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    val episodeDetailLiveData: LiveData<Outcome<ArrayList<AnimeDetailItem>>> by lazy {
        repo.episodeDetailFetchResult.toLiveData(compositeDisposable)
    }

    val streamLiveData: LiveData<Outcome<StreamItemBean>> by lazy {
        repo.streamFetchResult.toLiveData(compositeDisposable)
    }

    init {
        // This first access creates the lazy container, and nesting it ties the lifetimes of all
        // stream loads to the parent.
        compositeDisposable.add(streamCompositeDisposable)
    }

    fun requestEpisodeDetail(id: String) {
        try {
            id.toInt().apply {
                (repo as HomeRepository).loadEpisodeDetail(this)
            }
        } catch (tr: Exception) {
        }
    }

    fun loadStream(url: String) {
        streamCompositeDisposable.add((repo as HomeRepository).loadVideoSource(url))
    }

    /**
     * Unlike dispose, clear leaves the container usable, so loadStream can still add new loads
     * afterwards.
     */
    fun clearStreams() = streamCompositeDisposable.clear()

}
