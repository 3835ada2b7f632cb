/*
 * Lists anime for the base activity's resource in a three-column grid that loads more pages on
 * scroll. loadData picks one of three view-model requests by the resource name and passes the
 * current page number. createViewModel subscribes to either the subscriptions stream or the
 * general list stream, also chosen by name. Each success replaces or appends items and then either
 * advances the page or reports the end. Progress drives the refresh spinner only on the first
 * page.
 */
package com.zalvetec.app.ui.category

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.widget.Toast
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseActivity
import com.zalvetec.app.base.ui.widget.ItemOffsetDecoration
import com.zalvetec.app.base.ui.widget.LoadMoreAdapter
import com.zalvetec.app.util.createListController
import com.zalvetec.app.repository.remote.model.BriefItem
import com.zalvetec.app.ui.holder.ViewHolderFactories
import com.zalvetec.app.ui.home.data.HomeRepository
import com.zalvetec.app.ui.vm.AnimeListViewModel
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.observe
import com.zalvetec.support.repository.networking.Outcome
import kotlinx.android.synthetic.main.activity_anime_list.*

class AnimeListActivity : BaseActivity(), LoadMoreAdapter.LoadMoreListener {
    private lateinit var adapter: LoadMoreAdapter<BriefItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        stopRefreshSpinner()
    }

    private fun stopRefreshSpinner() {
        swipeRefreshLayout.isRefreshing = false
    }

    private fun setupViews() {
        val resource = resource
        if (resource != null) {
            title = resource.name
            recyclerView.layoutManager = GridLayoutManager(this, 3)
            adapter = LoadMoreAdapter(this, createListController(ViewHolderFactories.animeCollectionFactory(), this, this))
            adapter.addDecoration = false
            adapter.loadMoreListener = this
            recyclerView.addItemDecoration(ItemOffsetDecoration(resources.getDimensionPixelSize(R.dimen.item_offset_8dp)))
            recyclerView.adapter = adapter
        }
    }


    // When appendMode is false the items replace the list; when it is true the page is added after
    // the existing items.
    private fun updateItems(list: List<BriefItem>?, appendMode: Boolean) {
        if (!appendMode) {
            adapter.setAll(list)
        } else {
            adapter.addAll(list)
        }
    }

    override fun onRefresh() {
        adapter.isLoading = false
        super.onRefresh()
    }

    // This flag is set before the next page is requested. It is cleared 120 ms after either a
    // success or a failure arrives.
    override fun onLoadMore() {
        adapter.isFinished = true
        loadData()
    }

    override fun loadData(refresh: Boolean) {
        resource?.apply {
            val resName = name
            // Rank and recommendation resources request by location and page, and the my_chase
            // resource requests a page of its own list. Every other resource requests by id with
            // its location and page.
            if (resName == getString(R.string.home_rank) || resName == getString(R.string.home_recommendation))
                (viewModel as AnimeListViewModel?)?.requestAnimeList(resLocation, pageNumber)
            else if (resName == getString(R.string.my_chase))
                (viewModel as AnimeListViewModel?)?.requestAnimeListPage(pageNumber)
            else
                (viewModel as AnimeListViewModel?)?.requestAnimeListById(resLocation, pageNumber)
        }
    }

    override fun createViewModel(): AppViewModel {
        val model = AnimeListViewModel(HomeRepository())
        // The observed stream must match the request loadData makes: my_chase results arrive on
        // subscriptionsLiveData, and every other resource's results arrive on animeListLiveData.
        observe(if (resource?.name == getString(R.string.my_chase)) model.subscriptionsLiveData else model.animeListLiveData) {
            when (it) {
                is Outcome.Success -> {
                    updateItems(it.data.animeList, it.appendMode)
                    // A nextIndex of 0 marks the last page, so the page number stays put and a
                    // toast says there is no more data. Otherwise the page advances, for example
                    // from 2 to 3 for the next load.
                    if (it.data.nextIndex == 0) {
                        adapter.isLoading = true
                        Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show()
                    } else {
                        pageNumber += 1
                    }
                    recyclerView.postDelayed({ adapter.isFinished = false }, 120)
                }
                is Outcome.Failure -> {
                    it.e.message?.let {
                        Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                    }
                    recyclerView.postDelayed({ adapter.isFinished = false }, 120)
                }
                is Outcome.Progress -> {
                    // Later pages do not show the pull-to-refresh spinner.
                    if (pageNumber == 1) {
                        swipeRefreshLayout.isRefreshing = it.loading
                    }
                }
            }
        }
        return model
    }

    override val contentLayoutId: Int get() {
        return R.layout.activity_anime_list
    }
}
