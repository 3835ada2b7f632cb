/*
 * Shows the user's points total and a paged list of point records, with pull-to-refresh and
 * load-more. loadData asks the view model built in createViewModel for page pageNumber. Its
 * Outcome drives the screen: Success writes the total, replaces or appends rows, and advances
 * pageNumber or marks the end. Failure shows a toast, and Progress toggles the spinner on the
 * first page only.
 */
package com.zalvetec.app.ui.wallet

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseActivity
import com.zalvetec.app.base.ui.widget.ItemOffsetDecoration
import com.zalvetec.app.base.ui.widget.LoadMoreAdapter
import com.zalvetec.app.util.createListController
import com.zalvetec.app.repository.remote.model.bean.PointsListItem
import com.zalvetec.app.ui.holder.ViewHolderFactories
import com.zalvetec.app.ui.home.data.HomeRepository
import com.zalvetec.app.ui.vm.DWalletViewModel
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.gone
import com.zalvetec.support.extension.observe
import com.zalvetec.support.extension.visible
import com.zalvetec.support.repository.networking.Outcome
import kotlinx.android.synthetic.main.activity_d_wallet.*

class DWalletActivity : BaseActivity(), LoadMoreAdapter.LoadMoreListener {
    // Raises isFinished before requesting the next page; the observer lowers it 60 ms after a
    // Success or Failure.
    override fun onLoadMore() {
        mAdapter.isFinished = true
        loadData()
    }

    // Total from the latest Success; it is assigned before updateItems, which displays it.
    private var points = 0

    override val contentLayoutId: Int
        get() = R.layout.activity_d_wallet

    private fun setupList() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = LoadMoreAdapter(this, createListController(ViewHolderFactories.pointsListFactory(), this, this)).apply {
            addDecoration = false
            loadMoreListener = this@DWalletActivity
        }
        recyclerView.addItemDecoration(ItemOffsetDecoration(1))
        recyclerView.adapter = mAdapter
        // Stays hidden until the first Success; a Failure alone leaves it hidden.
        recyclerView.gone()

    }

    // Always requests pageNumber, which moves only after a Success that reports a next page;
    // nothing is sent while viewModel is null.
    override fun loadData(refresh: Boolean) {
        (viewModel as DWalletViewModel?)?.requestUserPoints(pageNumber)
    }

    override fun showRefresh() {
        swipeRefreshLayout?.isRefreshing = true
    }

    override fun hideRefresh() {
        swipeRefreshLayout?.isRefreshing = false
    }

    // append comes from the Outcome: false replaces every row, true adds after the existing ones.
    private fun updateItems(list: List<PointsListItem>?, append: Boolean) {
        tv_points.text = points.toString()
        if (!append) {
            mAdapter.setAll(list)
        } else {
            mAdapter.addAll(list)
        }
    }

    override fun createViewModel(): AppViewModel {
        return DWalletViewModel(HomeRepository()).apply {
            this@DWalletActivity.observe(getUserPointsResultLiveData) {
                when (it) {
                    is Outcome.Success -> {
                        points = it.data.points
                        updateItems(it.data.pointsListDetail, it.appendMode)
                        // nextIndex 为 0 表示没有下一页
                        if (it.data.nextIndex == 0) {
                            mAdapter.isLoading = true
                            Toast.makeText(this@DWalletActivity, R.string.no_more_data, Toast.LENGTH_SHORT).show()
                        } else {
                            pageNumber ++
                        }
                        recyclerView.postDelayed({
                            mAdapter.isFinished = false
                        }, 60)
                        recyclerView.visible()
                    }
                    is Outcome.Failure -> {
                        it.e.message?.let {
                            Toast.makeText(this@DWalletActivity, it, Toast.LENGTH_SHORT).show()
                        }
                        recyclerView.postDelayed({
                            mAdapter.isFinished = false
                        }, 60)
                    }
                    is Outcome.Progress -> {
                        // Only first-page loads touch the swipe spinner; later pages leave it as
                        // it is.
                        if (pageNumber == 1) {
                            if (it.loading) {
                                showRefresh()
                            } else {
                                hideRefresh()
                            }
                        }

                    }
                }
            }
        }
    }

    // Assigned in setupList from onCreate; reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var mAdapter: LoadMoreAdapter<PointsListItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.d_wallet))
        // setupList reads views from activity_d_wallet, so it runs after super.onCreate.
        setupList()
    }
}
