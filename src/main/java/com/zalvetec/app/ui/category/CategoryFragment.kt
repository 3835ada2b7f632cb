/*
 * Shows a banner carousel above a three-column grid of categories, both fed by the activity's
 * MainViewModel. onCreateView binds that view model to the layout, and onViewCreated sets up the
 * banner and then the grid, which also subscribes to categoryListLiveData. Each Success fills the
 * grid with the categories and the banner with the carousel, each Failure shows a toast, and each
 * Progress starts or stops the refresh indicator. Data is requested on resume and whenever the
 * fragment is shown again, and banner autoplay stops while the fragment is hidden.
 */
package com.zalvetec.app.ui.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseRefreshFragment
import com.zalvetec.app.base.ui.widget.BannerView
import com.zalvetec.app.base.ui.widget.ZalvetecGridLayoutManager
import com.zalvetec.app.base.ui.widget.ItemOffsetDecoration
import com.zalvetec.app.base.ui.widget.LoadMoreAdapter
import com.zalvetec.app.binding.MainFragmentCategoryBinding
import com.zalvetec.app.util.createListController
import com.zalvetec.app.util.openResourceFromFragment
import com.zalvetec.app.util.recordTimeNow
import com.zalvetec.app.repository.remote.model.BriefItem
import com.zalvetec.app.ui.holder.ViewHolderFactories
import com.zalvetec.app.ui.vm.MainViewModel
import com.zalvetec.support.extension.disallowClick
import com.zalvetec.support.extension.observe
import com.zalvetec.support.repository.networking.Outcome
import com.zalvetec.support.ui.ActionListener
import kotlinx.android.synthetic.main.main_fragment_category.*

class CategoryFragment : BaseRefreshFragment(),
    ActionListener {
    override val isStubEnabled: Boolean
        get() = true

    override fun getContentLayoutId(): Int
        = R.layout.main_fragment_category

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) ?: return null

        // A null activityViewModel leaves the binding's viewModel null, while a non-null one of
        // another type throws ClassCastException.
        val binding = MainFragmentCategoryBinding.bind(view.findViewById(com.zalvetec.support.R.id.binding_root))
        binding.viewModel = activityViewModel as MainViewModel?
        binding.setLifecycleOwner(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupBanner()
        setupCategoryGrid()
    }

    private lateinit var adapter: LoadMoreAdapter<BriefItem>
    // Assigned in setupCategoryGrid; calling this earlier throws
    // UninitializedPropertyAccessException.
    private fun setAdapterItems(items: List<BriefItem>?) {
        adapter.setAll(items)
    }

    private fun setupCategoryGrid() {
        // ui
        val context = context ?: return
        // The 3 is the number of grid columns.
        val layoutManager = ZalvetecGridLayoutManager(context, 3)
        recyclerView.layoutManager = layoutManager

        adapter = LoadMoreAdapter(
            context,
            createListController(ViewHolderFactories.categoryGridFactory(), this, this)
        ).apply {
            addDecoration = false
        }
        // Item spacing comes from this decoration, sized by the item_offset_12dp dimension.
        recyclerView.addItemDecoration(
            ItemOffsetDecoration(
                resources.getDimensionPixelSize(
                    R.dimen.item_offset_12dp
                )
            )
        )
        recyclerView.adapter = adapter

        // viewmodel
        val viewModel = activityViewModel as MainViewModel? ?: return

        // One outcome drives both the grid and the banner, so they are always updated together on
        // Success.
        observe(viewModel.categoryListLiveData) { outcome ->
            if (outcome is Outcome.Success) {
                // Runs on every Success, before the grid and the banner are refreshed.
                viewModel.recordTimeNow(2)

                val model = outcome.data
                setAdapterItems(model.categories)
                showBanners(model.carousel)
            } else if (outcome is Outcome.Failure) {
                // A failure whose exception has no message, or one that arrives while the fragment
                // has no activity, shows nothing.
                outcome.e.message?.let { message ->
                    activity?.let {
                        Toast.makeText(it, message, Toast.LENGTH_SHORT).apply { show() }
                    }
                }
            } else if (outcome is Outcome.Progress) {
                // The refresh indicator is shown only while the outcome reports loading as true.
                if (outcome.loading) {
                    startRefreshing()
                } else {
                    stopRefreshing()
                }
            }
        }
    }

    private fun showBanners(items: List<BriefItem>?) {
        bannerView.apply {
            title = bannerBottomBar
            setDataList(items)
        }
        bannerIndicator.apply {
            // Lays the indicator out again after the banner receives a new list.
            requestLayout()
        }
    }

    override fun onResume() {
        super.onResume()

        // A fragment that is resumed while hidden waits for onHiddenChanged(false) to request its
        // data.
        if (!isHidden) {
            loadData()
        }
    }

    override fun loadData(forceUpdate: Boolean) {
        val viewModel = activityViewModel as MainViewModel? ?: return
        // forceUpdate is passed through unchanged, so the view model decides whether cached
        // categories are reused.
        viewModel.loadCategories(forceUpdate)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            // Autoplay is paused only while the fragment is hidden and restarted when it is shown
            // again.
            bannerView.stopAutoPlay()
        } else {
            loadData()
            bannerView.startAutoPlay()
        }
    }

    private fun setupBanner() {
        bannerIndicator.setBannerView(bannerView)
        bannerView.allowAutoPlay = true
        bannerView.setOnBannerClickListener(object : BannerView.OnBannerClickListener {
            override fun onItemClick(view: View, position: Int, data: BriefItem) {
                openResourceFromFragment(data)
            }
        })
        // The banner observes the fragment's lifecycle rather than its view's, which is why
        // onDestroyView removes it by hand.
        lifecycle.addObserver(bannerView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view registers its own banner; this one leaves the fragment's lifecycle with its view.
        lifecycle.removeObserver(bannerView)
    }

    override fun onClick(sender: View, data: Any) {
        // Both superinterface calls are written out so that ActionListener's default behaviour is
        // used.
        super<ActionListener>.onClick(sender, data)
    }

    override fun onClickAction(view: View) {
        super<ActionListener>.onClickAction(view)
    }

    override fun onClick(data: Any) {
        // Items rejected by disallowClick are ignored, so only allowed items open a resource.
        if (disallowClick(data)) {
            return
        }

        openResourceFromFragment(data)
    }
}
