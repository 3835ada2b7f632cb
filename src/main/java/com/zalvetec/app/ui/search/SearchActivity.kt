/*
 * Runs a keyword search screen. Submitting the search bar stores the keyword, resets paging to
 * page 1 and asks a SearchViewModel for results. Scrolling to the end calls onLoadMore, which
 * requests the current pageNumber. Results arrive through searchResultLiveData, observed in
 * createViewModel: each success replaces or appends list items and advances pageNumber unless
 * nextIndex is 0. The list stays hidden until the first success, and adapter.isLoading is cleared
 * 60 ms after every success or failure.
 */
package com.zalvetec.app.ui.search

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import com.zalvetec.app.R
import com.zalvetec.app.base.BaseActivity
import com.zalvetec.app.base.ui.widget.ItemOffsetDecoration
import com.zalvetec.app.base.ui.widget.LoadMoreAdapter
import com.zalvetec.app.repository.remote.model.bean.PickUpItem
import com.zalvetec.app.ui.holder.ViewHolderFactories
import com.zalvetec.app.ui.home.data.HomeRepository
import com.zalvetec.app.ui.vm.SearchViewModel
import com.zalvetec.app.util.createListController
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.observe
import com.zalvetec.support.extension.gone
import com.zalvetec.support.extension.visible
import com.zalvetec.support.repository.networking.Outcome
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.search_app_bar.*

class SearchActivity : BaseActivity(), LoadMoreAdapter.LoadMoreListener {
    override val isPagingEnabled: Boolean get() = hasMore

    // shouldLoad has no storage of its own, so writing it changes refreshing and reading it
    // returns refreshing.
    override var shouldLoad: Boolean
        set(shouldLoad) {
            refreshing = shouldLoad
        }
        get() = refreshing

    private lateinit var adapter: LoadMoreAdapter<PickUpItem>

    private var hasMore: Boolean = false


    private var refreshing = false
    // Stays null until a non-empty search is submitted, and loadData skips the request while it is
    // null or empty.
    private var keyword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private lateinit var inputMethodManager: InputMethodManager

    private fun initViews() {
        // Fetched once here and used by hideSoftInput, so this must run before any search action
        // can hide the keyboard.
        inputMethodManager = applicationContext
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        bindSearchBar(etSearchBar)
        setupList()
        // The pull gesture is disabled, and the spinner only appears through showRefresh and
        // hideRefresh.
        swipeRefreshLayout.isEnabled = false
    }

    private fun setupList() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = LoadMoreAdapter(this,
                createListController(ViewHolderFactories.collectionListFactory(258), this, this))
        adapter.addDecoration = false
        adapter.loadMoreListener = this
        recyclerView.addItemDecoration(ItemOffsetDecoration(1))
        recyclerView.adapter = adapter
        // The list stays hidden until the observer receives its first Success.
        recyclerView.gone()
    }

    private fun bindSearchBar(etSearchBar: EditText) {
        etSearchBar.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The clear icon is shown only while the field holds at least one character.
                if (s != null && s.isNotEmpty()) {
                    iv_search_close.visible()
                } else {
                    iv_search_close.gone()
                }
            }
        })

        // The search action returns true even for an empty field, consuming the event without
        // searching, while other actions return false and are left to the default handling.
        etSearchBar.setOnEditorActionListener({ _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (this.etSearchBar.text.isNotEmpty()) {
                    keyword = this.etSearchBar.text.toString()
                    // A new keyword restarts at page 1 and clears isFinished, so an earlier search
                    // that ran out of pages does not mark the new one as finished.
                    pageNumber = 1
                    adapter.isFinished = false
                    loadData()
                    hideSoftInput(etSearchBar)
                }
                true
            } else
                false
        })

        tv_cancel.setOnClickListener { this@SearchActivity.onBackPressed() }

    }

    // isRefresh is ignored, and the request is built from the stored keyword and the current
    // pageNumber.
    override fun loadData(isRefresh: Boolean) {
        if (keyword != null && keyword!!.isNotEmpty()) {
            (viewModel as SearchViewModel?)?.search(keyword!!, pageNumber)
        }
    }

    override fun onLoadMore() {
        // The flag set here is cleared by the observer after the result or the failure arrives.
        adapter.isLoading = true
        loadData()
    }

    private fun hideSoftInput(view: View?) {
        if (view == null) return
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onClickAction(view: View) {
        if (view.id == R.id.iv_search_close) {
            // Setting empty text fires afterTextChanged, which hides the close icon again.
            etSearchBar.setText("")
        }
    }

    private fun showResults(pickList: List<PickUpItem>?, appendMode: Boolean) {
        // When appendMode is false the shown items are replaced, and when it is true the new page
        // is added after them.
        if (!appendMode) adapter.setAll(pickList)
        else adapter.addAll(pickList)
    }

    override fun createViewModel(): AppViewModel {
        val vm = SearchViewModel(HomeRepository())
        observe(vm.searchResultLiveData) { outcome ->
            if (outcome is Outcome.Success) {
                showResults(outcome.data.pickList, outcome.appendMode)
                // A nextIndex of 0 marks the adapter finished and shows a toast while pageNumber
                // stays put. Any other value advances pageNumber, so after page 2 the next load
                // asks for page 3.
                if (outcome.data.nextIndex == 0) {
                    adapter.isFinished = true
                    val toast = Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    pageNumber++
                }
                recyclerView.postDelayed({
                    adapter.isLoading = false
                }, 60)
                recyclerView.visible()
            } else if (outcome is Outcome.Failure) {
                // A failure leaves pageNumber unchanged, so the next load asks for the same page
                // again. The toast appears only when the exception has a message.
                outcome.e.message?.let {
                    val toast = Toast.makeText(this, it, Toast.LENGTH_SHORT)
                    toast.show()
                }
                recyclerView.postDelayed({
                    adapter.isLoading = false
                }, 60)
            } else if (outcome is Outcome.Progress) {
                // Only first-page requests toggle the spinner, and later pages rely on the
                // adapter's isLoading state.
                if (pageNumber == 1) {
                    if (outcome.loading) {
                        showRefresh()
                    } else {
                        hideRefresh()
                    }
                }
            }
        }
        return vm
    }

    override fun showRefresh() {
        // The safe call means nothing happens if the synthetic view lookup returns null.
        swipeRefreshLayout?.isRefreshing = true
    }

    override fun hideRefresh() {
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun getAppBarLayoutId(): Int = R.layout.search_app_bar

    override val contentLayoutId: Int get() = R.layout.activity_search
}
