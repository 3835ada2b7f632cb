/*
 * Shows the home screen: a banner carousel, a weekly anime grid, two pick-up grids (editor picks
 * and latest posts), an ad placeholder, and an update dialog. onCreateView subscribes to two
 * LiveData streams on the activity's MainViewModel. onViewCreated builds the widgets and the two
 * lateinit grid adapters that the content observer later fills. loadData and onResume ask the view
 * model for content and ads. Each ad result replaces adItem, which the placeholder's click
 * listener reads at click time. Clicks from the grids and the placeholder all go through
 * onClick(data), which drops filtered clicks and otherwise opens the resource.
 */
package com.zalvetec.app.ui.home

import android.content.DialogInterface
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseRefreshFragment
import com.zalvetec.app.base.CommonAlertDialog
import com.zalvetec.app.base.ui.BindingItemProvider
import com.zalvetec.app.base.ui.widget.BannerView
import com.zalvetec.app.base.ui.widget.ZalvetecGridLayoutManager
import com.zalvetec.app.base.ui.widget.ItemOffsetDecoration
import com.zalvetec.app.base.ui.widget.LoadMoreAdapter
import com.zalvetec.app.binding.MainFragmentHomeBinding
import com.zalvetec.app.repository.remote.model.BriefItem
import com.zalvetec.app.repository.remote.model.bean.PickUpItem
import com.zalvetec.app.repository.remote.model.bean.UpdateInfoBean
import com.zalvetec.app.repository.remote.model.bean.WeekItem
import com.zalvetec.app.ui.holder.ViewHolderFactories
import com.zalvetec.app.ui.vm.MainViewModel
import com.zalvetec.app.util.createListController
import com.zalvetec.app.util.loadBriefItemImage
import com.zalvetec.app.util.openResourceFromFragment
import com.zalvetec.app.util.recordTimeNow
import com.zalvetec.app.util.saveUpdateInfo
import com.zalvetec.support.extension.disallowClick
import com.zalvetec.support.extension.gone
import com.zalvetec.support.extension.observe
import com.zalvetec.support.extension.visible
import com.zalvetec.support.repository.networking.Outcome
import com.zalvetec.support.ui.ActionListener
import kotlinx.android.synthetic.main.main_fragment_home.*
import org.jetbrains.anko.browse
import org.jetbrains.anko.find

class HomeFragment : BaseRefreshFragment(), ActionListener {

  /**
   * This is read through a getter, so it uses the value of autoRefresh declared further down,
   * which is always true.
   */
  override val isStubEnabled get() = autoRefresh

  override fun onClick(sender: View, data: Any) {
    super.onClick(sender, data)
  }

  override fun onClickAction(view: View) {
    super.onClickAction(view)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    val view = super.onCreateView(inflater, container, savedInstanceState)
    view?.apply {
      // The data binding wraps the view with id binding_root inside the layout the base class
      // inflated. If activityViewModel is null, neither observer is attached.
      val binding = MainFragmentHomeBinding.bind(find<View>(com.zalvetec.support.R.id.binding_root))
      (activityViewModel as MainViewModel?)?.let {
        observeHomeData(it)
        observeUpdate(it)
      }
      // Without a lifecycle owner, LiveData used in the binding's layout expressions would not
      // update the views.
      binding.lifecycleOwner = this@HomeFragment
    }
    return view
  }

  private fun observeUpdate(viewModel: MainViewModel) {
    // Only successful update checks act here; Failure and Progress outcomes of the update request
    // are ignored.
    observe(viewModel.updateLiveData) { outcome ->
      when (outcome) {
        is Outcome.Success -> {
          viewModel.recordTimeNow(4)
          showUpdateDialog(outcome.data)
        }
      }
    }
  }

  private fun observeHomeData(viewModel: MainViewModel) {
    observe(viewModel.homeContentLiveData) {
      when (it) {
        is Outcome.Success -> {
          // A null carousel or week list leaves the previous banner or grid as it was. Both pick
          // sections, however, are always reset with whatever list arrived, null included.
          it.data.carousel?.apply {
            setBannerData(this)
          }
          it.data.weekList?.apply {
            setAnimeWeekData(this)
          }
          viewModel.recordTimeNow()
          setEditorPickData(it.data.editorPick)
          setUgcPickData(it.data.ugcPick)
        }
        is Outcome.Failure -> {
          // A failure whose exception has no message shows nothing, and the toast also needs the
          // fragment to still have an activity.
          it.e.message?.let { message ->
            activity?.apply {
              Toast.makeText(this, message, Toast.LENGTH_SHORT)
                  .show()
            }
          }
        }
        is Outcome.Progress -> {
          // Progress outcomes drive the pull-to-refresh indicator of the base refresh fragment.
          if (it.loading) {
            startRefreshing()
          } else {
            stopRefreshing()
          }
        }
      }
    }
  }

  /**
   * onDestroy dismisses this dialog, which creates it there if no update was ever shown.
   */
  private val updateDialog by lazy { CommonAlertDialog(activity) }

  /**
   * This is the ad currently bound to adPlaceHolder. While it is null, taps on the placeholder do
   * nothing.
   */
  private var adItem: BriefItem? = null

  private val autoRefresh = true

  /**
   * The refresh flag only reaches the content request. The ad is requested on every call, and its
   * callback replaces adItem with the newly loaded image item.
   */
  override fun loadData(refresh: Boolean) {
    (activityViewModel as MainViewModel?)?.run {
      loadHomeContent(refresh)
      loadAd(
          {
            adItem = loadBriefItemImage(
                it.homePageAd,
                adPlaceHolder
            )
          }
      )
    }
  }

  /**
   * The ad is requested again on every resume, so the placeholder can change without a full
   * refresh.
   */
  override fun onResume() {
    super.onResume()
    (activityViewModel as MainViewModel?)?.run {
      loadAd(
          {
            adItem = loadBriefItemImage(
                it.homePageAd,
                adPlaceHolder
            )
          }
      )
    }
  }

  override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    setupBanner()
    setupWeekGrid()
    // The two adapters must be assigned here, before any Success outcome calls setEditorPickData
    // or setUgcPickData, because both are lateinit.
    mEditorPickItemAdapter =
        sectionEditorPick
            .run {
              find<RecyclerView>(R.id.rvAnime).run {
                setupGridAdapter(this, ViewHolderFactories.pickUpFactory())
              }
            }
    mUgcPickItemAdapter =
        sectionLatestPost
            .run {
              find<RecyclerView>(R.id.rvPost).run {
                setupGridAdapter(this, ViewHolderFactories.defaultPickUpFactory())
              }
            }
    // The placeholder is first filled from the cached ad list, so an ad can show before any
    // network load. The time is recorded only when such a cached ad exists.
    adItem = loadBriefItemImage(
        ZalvetecApplication.cacheManager.getAdList()?.homePageAd,
        adPlaceHolder
    )
    if (adItem != null) {
      activityViewModel?.run {
        recordTimeNow(3)
      }
    }
    // The listener reads adItem when tapped rather than capturing it, so it follows the
    // replacements made by loadData and onResume.
    adPlaceHolder
        .setOnClickListener {
          adItem?.apply {
            onClick(this)
          }
        }
  }

  private fun setupWeekGrid() {
    animeWeekGridView
        .setLifecycleOwner(this)
    animeWeekGridView
        .setActionListener(this)
  }

  private fun setAnimeWeekData(list: ArrayList<ArrayList<WeekItem>>) {
    animeWeekGridView
        .setDataList(list)
  }

  private fun setBannerData(list: List<BriefItem>) {
    bannerView
        .title = bannerBottomBar
    bannerView
        .setDataList(list)
    // The indicator is laid out again after the banner receives a new list.
    bannerIndicator
        .requestLayout()
  }

  private fun setEditorPickData(items: List<PickUpItem>?) {
    // Elvis binds tighter than >=, so a null list counts as 0. Null or three items hides the
    // "more" link; four or more items shows it.
    if (items?.size ?: 0 >= EVERY_SECTION_COUNT) {
      sectionEditorPickMore
          .visible()
    } else {
      sectionEditorPickMore
          .gone()
    }
    mEditorPickItemAdapter.setAll(items)
  }

  private fun setUgcPickData(items: List<PickUpItem>?) {
    if (items?.size ?: 0 >= EVERY_SECTION_COUNT) {
      sectionUgcPickMore
          .visible()
    } else {
      sectionUgcPickMore
          .gone()
    }
    mUgcPickItemAdapter.setAll(items)
  }

  /**
   * Banner autoplay is stopped while the fragment is hidden and restarted when it is shown again.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    if (hidden) {
      bannerView
          .stopAutoPlay()
    } else {
      bannerView
          .startAutoPlay()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The next view registers its own banner; this one leaves the fragment's lifecycle with its view.
    lifecycle.removeObserver(bannerView)
  }

  private fun setupBanner() {
    bannerIndicator
        .setBannerView(bannerView)
    bannerView
        .allowAutoPlay = true
    bannerView
        .setOnBannerClickListener(object : BannerView.OnBannerClickListener {
          override fun onItemClick(
              widget: View,
              pos: Int,
              item: BriefItem
          ) {
            openResourceFromFragment(item)
          }
        })
    // Added as a lifecycle observer, the banner follows the fragment's lifecycle; onDestroyView
    // removes it again.
    lifecycle.addObserver(bannerView)
  }

  private lateinit var mEditorPickItemAdapter: LoadMoreAdapter<PickUpItem>

  private lateinit var mUgcPickItemAdapter: LoadMoreAdapter<PickUpItem>

  /**
   * Builds a two-column grid in which each item opens its resource through this fragment's
   * onClick. Spacing comes from an ItemOffsetDecoration on the RecyclerView, not from the adapter,
   * whose own decoration is switched off. context!! throws if the fragment is not attached.
   */
  private fun <T : Any, D : ViewDataBinding> setupGridAdapter(
      rvAnime: RecyclerView,
      holderFactory: BindingItemProvider.WrapperFactory<T, D>
  ): LoadMoreAdapter<T> {
    rvAnime.layoutManager =
        ZalvetecGridLayoutManager(context, GRID_SPAN_COUNT)
    val controller =
        createListController(holderFactory, this, this)
    val adapter = LoadMoreAdapter(context!!, controller)
    adapter.addDecoration = false
    rvAnime.addItemDecoration(
        ItemOffsetDecoration(
            resources.getDimensionPixelSize(R.dimen.item_offset_8dp)
        )
    )
    rvAnime.setAdapter(adapter)
    return adapter
  }

  /**
   * This is the ActionListener entry used by the week grid and by the list controllers created in
   * setupGridAdapter. Data rejected by disallowClick is ignored.
   */
  override fun onClick(data: Any) {
    if (disallowClick(data)) return
    openResourceFromFragment(data)
  }

  override fun onDestroy() {
    // The dialog is dismissed before the fragment is destroyed, so its window does not outlive the
    // activity.
    updateDialog.dismiss()
    super.onDestroy()
  }

  /**
   * Nothing is shown when version is the string "-1". For any type other than 1, the dialog offers
   * Cancel and Download, both of which dismiss it. For type 1, the update info is saved and the
   * dialog cannot be cancelled. Its single Download button opens the page without dismissing, so
   * the dialog stays up.
   */
  private fun showUpdateDialog(updateInfo: UpdateInfoBean) {
    if (updateInfo.version == (-1).toString()) return
    updateDialog.apply {
      setTitle(R.string.find_new_version)
      setContentText(updateInfo.show)
      setCanceledOnTouchOutside(false)
      if (updateInfo.type != 1) {
        setLeftButtonText(R.string.cancel)
        setRightButtonText(R.string.go_to_download)
        setButtonListener(object : CommonAlertDialog.DialogButtonListener {
          override fun onButtonClick(
              dialog: DialogInterface,
              position: Int
          ) {
            when (position) {
              CommonAlertDialog.BUTTON_LEFT -> dialog.dismiss()
              CommonAlertDialog.BUTTON_RIGHT -> {
                dialog.dismiss()
                openDownloadPage(updateInfo)
              }
            }
          }
        })
      } else {
        saveUpdateInfo(updateInfo)
        setCancelable(false)
        setMiddleButtonText(R.string.go_to_download)
        setButtonListener(object : CommonAlertDialog.DialogButtonListener {
          override fun onButtonClick(
              dialog: DialogInterface,
              position: Int
          ) {
            when (position) {
              CommonAlertDialog.BUTTON_MIDDLE -> openDownloadPage(updateInfo)
            }
          }
        })
      }
      show()
    }
  }

  /**
   * A null or blank url falls back to DEFAULT_APP_DOWNLOAD_URL. Nothing opens if the fragment has
   * no activity.
   */
  private fun openDownloadPage(updateInfo: UpdateInfoBean) {
    activity?.apply {
      browse(
          if (updateInfo.url.isNullOrBlank()) DEFAULT_APP_DOWNLOAD_URL else updateInfo.url!!
      )
    }
  }

  override fun getContentLayoutId(): Int {
    return R.layout.main_fragment_home
  }

  companion object {
    private const val GRID_SPAN_COUNT = 2
    private const val EVERY_SECTION_COUNT = 4
    private const val DEFAULT_APP_DOWNLOAD_URL = "http://www.video-app.example/app_download/"
  }
}
