/*
 * Shows a paged list of PickUpItem entries for the activity's resource, fetching either history or
 * pick-up items depending on whether the resource name matches one of two string resources.
 * onCreate calls setupList to build a LoadMoreAdapter, while createViewModel registers an observer
 * on one of the two CollectionListViewModel LiveData streams. loadData and onLoadMore request the
 * current pageNumber, and that observer renders each result, advances pageNumber and toggles the
 * adapter's isLoading and isFinished flags. loadData and createViewModel apply the same name test,
 * so the request sent always matches the stream being observed.
 */
package com.zalvetec.app.ui.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseActivity
import com.zalvetec.app.base.ui.widget.ItemOffsetDecoration
import com.zalvetec.app.base.ui.widget.LoadMoreAdapter
import com.zalvetec.app.util.createListController
import com.zalvetec.app.repository.remote.model.bean.PickUpItem
import com.zalvetec.app.ui.holder.ViewHolderFactories
import com.zalvetec.app.ui.home.data.HomeRepository
import com.zalvetec.app.ui.vm.CollectionListViewModel
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.observe
import com.zalvetec.support.repository.networking.Outcome
import kotlinx.android.synthetic.main.activity_collection_list.*

class CollectionListActivity : BaseActivity(), LoadMoreAdapter.LoadMoreListener {
    override val contentLayoutId: Int
        get() = R.layout.activity_collection_list

    // Assigned only in setupList when resource is non-null, so the callbacks and observers below
    // assume a resource was supplied.
    private lateinit var adapter: LoadMoreAdapter<PickUpItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupList()
    }

    private fun setupList() {
        resource?.let {
            title = it.name
            recyclerView.layoutManager = LinearLayoutManager(this)
            adapter = LoadMoreAdapter(this,
                createListController(ViewHolderFactories.collectionListFactory(it.resType), this,
                    this))
            // Spacing comes from the ItemOffsetDecoration added below rather than from the
            // adapter.
            adapter.addDecoration = false
            adapter.loadMoreListener = this
            recyclerView.addItemDecoration(ItemOffsetDecoration(1))
            recyclerView.adapter = adapter
        }
    }

    // append false replaces the whole list, as for a first page or a refresh; true adds the next
    // page after the existing items.
    private fun renderItems(list: List<PickUpItem>?, append: Boolean) {
        if (!append) {
            adapter.setAll(list)
        } else {
            adapter.addAll(list)
        }
    }

    // Clears the isLoading flag that a last-page Success set, so paging can resume after a
    // refresh.
    override fun onRefresh() {
        adapter.isLoading = false
        super.onRefresh()
    }

    // isFinished is raised before the request and cleared by the observer 120 ms after a Success
    // or Failure arrives.
    override fun onLoadMore() {
        adapter.isFinished = true
        loadData(false)
    }

    // Both branches ask for the current pageNumber, which the observer advances only after a
    // successful page.
    override fun loadData(isReload: Boolean) {
        resource?.let {
            // History lists are loaded from a separate source than pick-up lists
            if (it.name == getString(R.string.watch_history) || it.name == getString(R.string.home_history)) {
                (viewModel as CollectionListViewModel?)?.requestHistory(pageNumber)
            } else {
                (viewModel as CollectionListViewModel?)?.requestPickItems(it.resLocation, pageNumber)
            }
        }
    }

    override fun createViewModel(): AppViewModel {
        val viewModel = CollectionListViewModel(HomeRepository())
        // Same name test as loadData, so only one of the two LiveData streams is observed per
        // activity.
        if (resource?.name == getString(R.string.watch_history) || resource?.name == getString(R.string.home_history)) {
            observe(viewModel.historyLiveData) {
                when (it) {
                    is Outcome.Success -> {
                        renderItems(it.data.pickList, it.appendMode)
                        // A nextIndex of 0 marks the last page, so pageNumber stays put and
                        // isLoading is set; otherwise pageNumber goes, for example, from 1 to 2
                        // for the next onLoadMore.
                        if (it.data.nextIndex == 0) {
                            adapter.isLoading = true
                            Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show()
                        } else {
                            pageNumber++
                        }
                        // The 120 ms delay keeps isFinished raised briefly after the items are
                        // rendered.
                        recyclerView.postDelayed({
                                                     adapter.isFinished = false
                                                 }, 120)
                    }
                    is Outcome.Failure -> {
                        it.e.message?.let {
                            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                        }
                        recyclerView.postDelayed({
                                                     adapter.isFinished = false
                                                 }, 120)
                    }
                    is Outcome.Progress -> {
                        // Only the first page drives the swipe-refresh spinner; later pages leave
                        // it untouched.
                        if (pageNumber == 1) swipeRefreshLayout.isRefreshing = it.loading
                    }
                }
            }
        } else {
            // Pick-up results are handled exactly like the history branch above.
            observe(viewModel.pickItemLiveData) {
                when (it) {
                    is Outcome.Success -> {
                        renderItems(it.data.pickList, it.appendMode)
                        if (it.data.nextIndex == 0) {
                            adapter.isLoading = true
                            Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show()
                        } else {
                            pageNumber++
                        }
                        recyclerView.postDelayed({
                                                     adapter.isFinished = false
                                                 }, 120)
                    }
                    is Outcome.Failure -> {
                        it.e.message?.let {
                            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                        }
                        recyclerView.postDelayed({
                                                     adapter.isFinished = false
                                                 }, 120)
                    }
                    is Outcome.Progress -> {
                        if (pageNumber == 1) swipeRefreshLayout.isRefreshing = it.loading
                    }
                }
            }
        }
        return viewModel
    }
}
