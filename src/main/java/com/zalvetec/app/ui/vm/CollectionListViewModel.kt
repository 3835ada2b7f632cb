package com.zalvetec.app.ui.vm

import android.arch.lifecycle.LiveData
import com.zalvetec.app.repository.remote.model.bean.PickUpItemBean
import com.zalvetec.app.repository.remote.model.bean.PickUpListBean
import com.zalvetec.app.ui.home.data.HomeRepository
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.toLiveData
import com.zalvetec.support.repository.networking.Outcome

class CollectionListViewModel(repo: HomeRepository) : AppViewModel(repo) {

    /**
     * Neither stream subscribes until first read. Both are disposed with compositeDisposable.
     */
    val pickItemLiveData: LiveData<Outcome<PickUpItemBean>> by lazy {
        repo.pickUpItemFetchResult.toLiveData(compositeDisposable)
    }

    val historyLiveData: LiveData<Outcome<PickUpListBean>> by lazy {
        repo.historyFetchResult.toLiveData(compositeDisposable)
    }

    // Falls back to the editor's pick list when no url is given.
    fun requestPickItems(url: String?, page: Int) {
        (repo as HomeRepository).loadPickUpList(url ?: "getEditorPickList", page, appendMode = page > 1)
    }

    /**
     * appendMode is true only for page 2 onward, the same rule as requestPickItems.
     */
    fun requestHistory(page: Int) {
        (repo as HomeRepository).loadHistory(page, appendMode = page > 1)
    }

}
