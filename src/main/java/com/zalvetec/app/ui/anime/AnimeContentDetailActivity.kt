/*
 * Shows the detail page of an anime whose seasons each arrive as one AnimeDetailItem. The view
 * model's detail outcome fills animeItems and seasonResources, and renderDetail then draws the
 * chosen season's cover, description, episodes and similar titles. selectedSeason is the state
 * tying these together: onRefresh resets it to -1, the next render resolves it from
 * resource.resLocation, and taps on the season grid change it. The chase checkbox sends requests
 * for the selected season's id, and three observers keep its checked and enabled states in step
 * with request outcomes, while layout and adapter clicks all arrive in onClickAction.
 */
package com.zalvetec.app.ui.anime

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseActivity
import com.zalvetec.app.base.ui.widget.ZalvetecGridLayoutManager
import com.zalvetec.app.base.ui.widget.ZalvetecLinearLayoutManager
import com.zalvetec.app.base.ui.widget.ItemOffsetDecoration
import com.zalvetec.app.base.ui.widget.LoadMoreAdapter
import com.zalvetec.app.base.ui.widget.SpacingItemDecoration
import com.zalvetec.app.binding.AnimeContentDetailBinding
import com.zalvetec.app.repository.remote.model.BriefItem
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.repository.remote.model.bean.AnimeDetailItem
import com.zalvetec.app.repository.remote.model.bean.EpisodeListItem
import com.zalvetec.app.ui.anime.player.EpisodeDetailPlayerActivity
import com.zalvetec.app.ui.home.SimpleOptionListAdapter
import com.zalvetec.app.ui.home.data.HomeRepository
import com.zalvetec.app.ui.holder.ViewHolderFactories
import com.zalvetec.app.ui.vm.AnimeContentDetailViewModel
import com.zalvetec.app.util.createListController
import com.zalvetec.app.util.loadBriefItemImage
import com.zalvetec.app.util.openResourceFromActivity
import com.zalvetec.app.util.requireLogin
import com.zalvetec.support.extension.gone
import com.zalvetec.support.extension.observe
import com.zalvetec.support.extension.visible
import com.zalvetec.support.repository.networking.Outcome
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.startActivity

class AnimeContentDetailActivity : BaseActivity() {

    private lateinit var binding: AnimeContentDetailBinding
    private lateinit var seasonAdapter: SimpleOptionListAdapter<Resource>
    private lateinit var episodeAdapter: SimpleOptionListAdapter<EpisodeListItem>
    /**
     * Created on the first showOptionsDialog call and reused afterwards; onDestroy dismisses its
     * dialog.
     */
    private var optionsDialog: EpisodeOptionsDialogFragment? = null
    /**
     * Holds whatever loadBriefItemImage returns for the ad slot; the iv_ad click opens it and does
     * nothing while it is null.
     */
    private var adItem: BriefItem? = null
    private lateinit var similarItemAdapter: LoadMoreAdapter<BriefItem>

    override fun createViewModel() = createDetailViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // findViewById needs the content view already set, so this runs after super.onCreate; the
        // !! throws if the layout lacks binding_root.
        val view = findViewById<View>(com.zalvetec.support.R.id.binding_root)!!
        binding = AnimeContentDetailBinding.bind(view)
        setupSimilarItems()
        // Episodes keep the default view id of -1, while the season grid passes
        // R.id.simple_item_season, the id onClickAction handles as a season tap.
        episodeAdapter = findViewById<RecyclerView>(R.id.rvEpisodes).setupRecycler(GRID_SPAN_COUNT)
        seasonAdapter =
            findViewById<RecyclerView>(R.id.rvSeason).setupRecycler(GRID_SPAN_COUNT, R.id.simple_item_season)
        // Only the season list keeps a selected position, which onClickAction reads back through
        // getSelectedPosition.
        seasonAdapter.setSelectable(true)
        
        adItem = loadBriefItemImage(ZalvetecApplication.cacheManager.getAdList()?.animePageAd, findViewById(R.id.adPlaceHolder))
        // A CheckBox toggles itself before its click listener runs, so isChecked here is already
        // the state the user wants.
        findViewById<CheckBox>(R.id.cb_chase).setOnClickListener { v: View? ->
            // Undo the toggle when the user still has to log in
            if (requireLogin()) {
                findViewById<CheckBox>(R.id.cb_chase).isChecked = false
                return@setOnClickListener
            }
            sendChaseRequest(findViewById<CheckBox>(R.id.cb_chase).isChecked)
        }
        // This fires both for user taps and for observers setting isChecked, so the label always
        // matches the box.
        findViewById<CheckBox>(R.id.cb_chase).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            findViewById<CheckBox>(R.id.cb_chase).setText(
                if (isChecked) R.string.chase_already else R.string.chase
            )
        }
    }

    /**
     * Sends nothing while no season is selected or the view model is missing.
     */
    private fun sendChaseRequest(chase: Boolean) {
        val item = selectedItem
        val viewModel = viewModel ?: return
        // Chasing uses the animeId of the selected season, not resLocation, so it follows the
        // season tab, as does the box's state.
        item?.run { (viewModel as AnimeContentDetailViewModel).chaseAnime(this.id, chase) }
    }

    /**
     * Gives a list a grid layout, an 8dp offset decoration and the activity as action listener,
     * and returns the new adapter typed by the caller.
     */
    private fun <T> RecyclerView.setupRecycler(
        spanCount: Int, defaultViewId: Int = -1
    ): SimpleOptionListAdapter<T> {
        // spanCount here only sets the starting value; renderSeasons later switches the season
        // grid to 3 or 5 columns.
        layoutManager = ZalvetecGridLayoutManager(this@AnimeContentDetailActivity, spanCount)
        val adapter = SimpleOptionListAdapter<T>(this@AnimeContentDetailActivity)
        adapter.setDefaultViewId(defaultViewId)
        addItemDecoration(
            ItemOffsetDecoration(
                resources.getDimensionPixelSize(R.dimen.item_offset_8dp)
            )
        )
        this.adapter = adapter
        adapter.setActionListener(this@AnimeContentDetailActivity)
        return adapter
    }

    /**
     * One entry per season, replaced only by a detail success with a non-empty list; it is also
     * passed whole to the player.
     */
    private val animeItems = ArrayList<AnimeDetailItem>()
    /**
     * Returns null when animeItems is empty or no season is chosen yet, as after a refresh until
     * the new detail renders. Otherwise selectedSeason is a valid index, which
     * updateSeasonSelection guarantees once renderDetail has run.
     */
    private val selectedItem: AnimeDetailItem?
        get() = if (animeItems.isEmpty() || selectedSeason == -1) {
            null
        } else animeItems[selectedSeason]
    /**
     * Rebuilt on every detail success with one Resource per entry of animeItems, carrying that
     * item's id and name.
     */
    private val seasonResources = ArrayList<Resource>()
    /**
     * -1 means not yet resolved; updateSeasonSelection replaces it on the next render.
     */
    private var selectedSeason = -1

    /**
     * Does nothing once the activity is finishing. Resolving the selection first means
     * selectedItem is non-null whenever animeItems has entries. binding.item is set here, and
     * showOptionsDialog reads it later.
     */
    private fun renderDetail() {
        if (isFinishing) return
        updateSeasonSelection()
        val item = selectedItem
        item?.run {
            title = item.name
            binding.item = (this@run)

            val vScrollView = findViewById<ScrollView>(R.id.binding_root)
            // The root scroll view stays hidden until the first detail renders.
            if (vScrollView.visibility != View.VISIBLE) {
                vScrollView.visibility = View.VISIBLE
            }
            findViewById<SimpleDraweeView>(R.id.animeCover).setImageURI(item.imgUrl)
            renderSimilarItems(item.similarList)

            renderEpisodes(item.episodeList)

            setIntroduction(item.description)
        }


    }

    private fun setIntroduction(desc: String?) {
        // Reset to four lines on each render, because tapping iv_more lifts the limit to
        // Int.MAX_VALUE.
        findViewById<TextView>(R.id.tv_introduction).maxLines = 4
        // A null or empty description hides the block.
        if (desc.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.iv_more).gone()
            findViewById<TextView>(R.id.tv_introduction).gone()
        } else {
            findViewById<TextView>(R.id.tv_introduction).text = desc
            // 处理tv_introduction尚未layout前无法获取layout的问题
            findViewById<TextView>(R.id.tv_introduction).postDelayed({
                findViewById<TextView>(R.id.tv_introduction).layout?.run {
                    if (getEllipsisCount(lineCount - 1) > 0) {
                        findViewById<ImageView>(R.id.iv_more).visible()
                    } else {
                        findViewById<ImageView>(R.id.iv_more).gone()
                    }
                }
                findViewById<TextView>(R.id.tv_introduction).visible()
            }, 32)
        }
    }

    /**
     * Works only while the selection is unresolved. It starts at 0 and then looks for the item
     * whose id equals resLocation read as an Int. Example: resLocation "205" with item ids 101 and
     * 205 gives 1. A location that does not parse throws, is caught, and leaves 0. The choice then
     * holds across renders until onRefresh.
     */
    private fun updateSeasonSelection() {
        if (selectedSeason == -1) {
            selectedSeason = 0
            val location = resource?.resLocation
            if (location != null) {
                try {
                    val targetId = location.toInt()
                    for (i in animeItems.indices) {
                        if (targetId == animeItems[i].id) {
                            selectedSeason = i
                            break
                        }
                    }
                } catch(e: Exception) {}
            }
        }
        // Runs on every call so the highlighted season matches selectedSeason.
        seasonAdapter.setSelectedPosition(selectedSeason)
    }

    private fun renderSeasons() {
        val seasonResources = getSeasonResources()
        if (seasonResources.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvSeason).gone()
            seasonAdapter.setAll(seasonResources)
        } else {
            // Example: 4 seasons give 3 columns and 8 give 5; setAll shows at most MAX_SEASON_NUM,
            // which is 10.
            val spanCount = if (seasonResources.size < 7){
                3
            } else{
                5
            }
            (findViewById<RecyclerView>(R.id.rvSeason).layoutManager as GridLayoutManager).setSpanCount(spanCount)
            findViewById<RecyclerView>(R.id.rvSeason).visible()
            seasonAdapter.setAll(seasonResources.take(MAX_SEASON_NUM))
        }
    }

    /**
     * Shows at most MAX_EPISODE_NUM episodes here; the options dialog still receives the full list
     * through binding.item.
     */
    private fun renderEpisodes(episodes: List<EpisodeListItem>?) {
        if (episodes.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rvEpisodes).gone()
            findViewById<TextView>(R.id.tv_update_episode).gone()
            episodeAdapter.setAll(episodes)
        } else {
            findViewById<RecyclerView>(R.id.rvEpisodes).visible()
            findViewById<TextView>(R.id.tv_update_episode).visible()
            episodeAdapter.setAll(episodes.take(MAX_EPISODE_NUM))
        }
    }

    /**
     * Similar titles use a linear layout. The adapter's own decoration is turned off, and a
     * SpacingItemDecoration(0, 10) is added to the list.
     */
    private fun setupSimilarItems() {
        similarItemAdapter = LoadMoreAdapter(
            this, createListController(
                ViewHolderFactories.similarAnimeFactory(),
                this,
                this
            )
        )
        similarItemAdapter.addDecoration = false
        findViewById<RecyclerView>(R.id.rvSimilarItems).layoutManager =
            ZalvetecLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSimilarItems).addItemDecoration(
            SpacingItemDecoration(0, 10)
        )
        findViewById<RecyclerView>(R.id.rvSimilarItems).adapter = similarItemAdapter
    }

    /**
     * An empty list only hides the view; the adapter keeps its earlier items.
     */
    private fun renderSimilarItems(similarItems: List<BriefItem>?) {
        if (similarItems.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rvSimilarItems).gone()
        } else {
            similarItemAdapter.setAll(similarItems)
            findViewById<RecyclerView>(R.id.rvSimilarItems).visible()
        }
    }


    /**
     * The refresh flag is ignored, and both requests use resLocation; later season taps re-request
     * the chase status using the chosen item's id.
     */
    override fun loadData(refresh: Boolean) {
        resource ?: return
        val viewModel = (viewModel ?: return) as AnimeContentDetailViewModel
        val sourceIds = resource!!.resLocation
        viewModel.requestAnimeDetail(sourceIds)
        viewModel.requestAnimeChaseStatus(sourceIds)
    }

    override fun onClickAction(view: View) {
        when (view.id) {
            R.id.tv_report -> {
                selectedItem?.run {
                    // The current user id is appended to the feedback URL; a null or blank URL
                    // opens nothing.
                    feedbackUrl?.takeIf { it.isNotBlank() }?.apply {
                        openResourceFromActivity(
                            Resource(0, this + ZalvetecApplication.userManager.userId)
                        )
                    }
                }
            }
            R.id.tv_comment -> {
                selectedItem?.run {
                    bbsUrl?.takeIf { it.isNotBlank() }?.apply {
                        openResourceFromActivity(
                            Resource(5, this)
                        )
                    }
                }
            }
            R.id.iv_ad -> adItem?.let { openResourceFromActivity(it) }

            R.id.iv_more -> {
                // 展开
                findViewById<ImageView>(R.id.iv_more).gone()
                // The limit lasts until the next render, when setIntroduction sets it back to four
                // lines.
                findViewById<TextView>(R.id.tv_introduction).maxLines = Int.MAX_VALUE
            }
            R.id.simple_item_season -> {
                // Compares against the adapter's selected position, so a tap on the season already
                // shown neither re-renders nor re-requests.
                if (selectedSeason != seasonAdapter.getSelectedPosition()) {
                    selectedSeason = seasonAdapter.getSelectedPosition()
                    renderDetail()
                    // The chase box follows the chosen season's anime.
                    (viewModel as AnimeContentDetailViewModel).requestAnimeChaseStatus(selectedItem?.id?.toString())
                }
            }
            R.id.tv_options -> {
                showOptionsDialog()
            }
            R.id.simple_item -> {
                selectedItem?.run {
                    val episodeList = this@run.episodeList
                    val tag = view.tag
                    episodeList?.run {
                        // The view tag is read as an index into episodeList. The player receives
                        // that episode, every season, the season index and the episode index.
                        if (tag is Int) {
                            val episodeIndex = view.tag as Int
                            val episodeItem = episodeList[episodeIndex]
                            startActivity<EpisodeDetailPlayerActivity>(
                                3.toString() to Resource(
                                    4,
                                    episodeItem.id.toString(),
                                    episodeItem.name
                                ),
                                2.toString() to animeItems,
                                4.toString() to selectedSeason,
                                5.toString() to episodeIndex
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands the dialog the current season's full episode list on every call, since the season may
     * have changed since the last opening.
     */
    private fun showOptionsDialog() {
        if (optionsDialog == null) {
            optionsDialog = EpisodeOptionsDialogFragment().apply {
                listener = this@AnimeContentDetailActivity
            }
        }
        optionsDialog?.setEpisodes(binding.item?.episodeList)
        optionsDialog?.show(supportFragmentManager, "OptionsDialog")
    }

    override fun onRefresh() {
        // Set before super.onRefresh, so the next detail render resolves the season again from
        // resLocation. Until then, selectedItem returns null.
        selectedSeason = -1
        super.onRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the dialog if it is still open when the activity goes away.
        optionsDialog?.dialog?.dismiss()
    }

    /**
     * Builds the view model and registers all three observers once, with this activity as their
     * owner.
     */
    private fun createDetailViewModel(): AnimeContentDetailViewModel = AnimeContentDetailViewModel(
        HomeRepository()
    ).apply {
        this@AnimeContentDetailActivity.observe(animeDetailLiveData) {
            when (it) {
                is Outcome.Success -> {
                    // An empty success keeps the previous items, and the seasons below are still
                    // rebuilt from them.
                    if (it.data.isNotEmpty()) {
                        animeItems.clear()
                        animeItems.addAll(it.data)
                        renderDetail()
                    }
                    seasonResources.clear()
                    for (item in animeItems) {
                        seasonResources.add(
                            Resource(
                                3, item.id.toString(), item.name
                            )
                        )
                    }
                    renderSeasons()
                }
                is Outcome.Failure -> {
                    it.e.message?.let { message ->
                        Toast.makeText(
                            this@AnimeContentDetailActivity, message, Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                is Outcome.Progress -> findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = it.loading
                else -> {}
            }
        }
        this@AnimeContentDetailActivity.observe(chaseAnimeLiveData) {
            when (it) {
                is Outcome.Failure -> {
                    it.e.message?.let { message ->
                        Toast.makeText(
                            this@AnimeContentDetailActivity, message, Toast.LENGTH_SHORT
                        ).show()
                    }
                    // After a failure, the failure's type decides which state the box is set back
                    // to: 0 checks it, 1 unchecks it, and any other type leaves it as it is.
                    when (it.type) {
                        0 -> {
                            findViewById<CheckBox>(R.id.cb_chase).isChecked = true
                        }
                        1 -> {
                            findViewById<CheckBox>(R.id.cb_chase).isChecked = false
                        }
                    }
                }
                is Outcome.Progress -> {
                    // The box stays disabled while a chase request is running, so taps cannot
                    // overlap.
                    findViewById<CheckBox>(R.id.cb_chase).isEnabled = !it.loading
                }
                else -> {}
            }
        }
        this@AnimeContentDetailActivity.observe(animeChaseStatusLiveData) {
            when (it) {
                is Outcome.Success -> {
                    // Setting isChecked here also updates the label through the checked-change
                    // listener.
                    findViewById<CheckBox>(R.id.cb_chase).isChecked = it.data.isSubscription
                }
                is Outcome.Progress -> {
                    findViewById<CheckBox>(R.id.cb_chase).isEnabled = !it.loading
                }
                else -> {}
            }
        }
    }

    override val contentLayoutId: Int get() {
        return R.layout.activity_anime_content_detail
    }

    /**
     * Returns the live list, not a copy, so renderSeasons sees whatever the last detail success
     * built.
     */
    private fun getSeasonResources(): ArrayList<Resource> {
        return seasonResources
    }

    companion object {
        /**
         * The starting column count for both grids; renderSeasons overrides it for seasons.
         */
        private const val GRID_SPAN_COUNT = 5
        /**
         * The season grid and the episode grid each show at most 10 entries.
         */
        private const val MAX_SEASON_NUM = 10
        private const val MAX_EPISODE_NUM = 10
    }
}
