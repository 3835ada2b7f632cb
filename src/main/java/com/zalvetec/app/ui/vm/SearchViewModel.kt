/*
 * Runs paged keyword searches through the home repository and publishes the results as LiveData.
 */
package com.zalvetec.app.ui.vm

import android.arch.lifecycle.LiveData
import com.zalvetec.app.repository.remote.model.bean.PickUpItemBean
import com.zalvetec.app.ui.home.data.HomeRepository
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.toLiveData
import com.zalvetec.support.repository.networking.Outcome

class SearchViewModel(
    repo: HomeRepository
) : AppViewModel(repo) {

    /**
     * The third argument is pageNum > 1, so page 1 passes false and page 2 or later passes true.
     */
    fun search(keyword: String, pageNum: Int) {
        (repo as HomeRepository).searchAnime(keyword, pageNum, pageNum > 1)
    }

    val searchResultLiveData: LiveData<Outcome<PickUpItemBean>> by lazy {
        repo.searchFetchResult.toLiveData(compositeDisposable)
    }
}
