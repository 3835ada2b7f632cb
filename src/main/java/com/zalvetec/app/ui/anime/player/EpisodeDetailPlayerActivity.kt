/*
 * Plays episodes of a selected anime in an ExoPlayer view and lets the user switch between
 * seasons, episodes and options in the surrounding lists. Season data comes either from the
 * launching intent or from EpisodeDetailPlayerViewModel, and every change to seasonIndex or
 * episodeIndex flows through refreshContent, updateEpisodes and updateEpisodeInfo.
 * updateEpisodeInfo either replays stream URLs cached per episode id in streamCache or asks the
 * view model for them, and the stream observer caches the result and starts playback. Vertical
 * drags on the player change brightness on the left half and volume on the right half. Fullscreen
 * is tracked in fullscreenState, which ControlsVisibilityObserver watches, and the player follows
 * the activity's pause, resume and destroy callbacks.
 */
package com.zalvetec.app.ui.anime.player

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.zalvetec.app.ZalvetecApplication
import com.zalvetec.app.R
import com.zalvetec.app.base.BaseActivity
import com.zalvetec.app.base.ui.widget.ZalvetecGridLayoutManager
import com.zalvetec.app.base.ui.widget.ItemOffsetDecoration
import com.zalvetec.app.base.ui.widget.SimpleGestureListener
import com.zalvetec.app.util.getIndexExtra
import com.zalvetec.app.util.getPositionExtra
import com.zalvetec.app.util.getResourceListExtra
import com.zalvetec.app.util.getUserToken
import com.zalvetec.app.util.loadBriefItemImage
import com.zalvetec.app.util.openResourceFromActivity
import com.zalvetec.app.util.setFullScreen
import com.zalvetec.app.repository.remote.RemoteServices
import com.zalvetec.app.repository.remote.model.BriefItem
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.repository.remote.model.bean.AnimeDetailItem
import com.zalvetec.app.repository.remote.model.bean.EpisodeListItem
import com.zalvetec.app.repository.remote.model.bean.StreamItemBean
import com.zalvetec.app.repository.remote.model.bean.StreamsItem
import com.zalvetec.app.repository.remote.model.request.ItemRequest
import com.zalvetec.app.ui.anime.EpisodeOptionsDialogFragment
import com.zalvetec.app.ui.home.SimpleOptionListAdapter
import com.zalvetec.app.ui.home.data.HomeRepository
import com.zalvetec.app.ui.vm.EpisodeDetailPlayerViewModel
import com.zalvetec.support.component.AppApplication
import com.zalvetec.support.component.AppViewModel
import com.zalvetec.support.extension.gone
import com.zalvetec.support.extension.observe
import com.zalvetec.support.extension.performOnBackOutOnMain
import com.zalvetec.support.extension.visible
import com.zalvetec.support.repository.networking.Outcome
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Util
import kotlinx.android.synthetic.main.activity_episode_detail.*

class EpisodeDetailPlayerActivity : BaseActivity(){
    override val contentLayoutId: Int get() = R.layout.activity_episode_detail

    // Holds one AnimeDetailItem per season; seasonIndex indexes into it, and getCurrentAnime
    // assumes the index is in range whenever the list is not empty.
    private val animeItems = ArrayList<AnimeDetailItem>()
    private lateinit var seasonAdapter: SimpleOptionListAdapter<Resource>
    private lateinit var episodeAdapter: SimpleOptionListAdapter<EpisodeListItem>
    private lateinit var sourceAdapter: SimpleOptionListAdapter<StreamsItem>
    private var optionsDialog: EpisodeOptionsDialogFragment? = null

    /**
     * 上级页面传过来的页面选择索引
     */
    private var seasonIndex = -1
    // Index of the current episode inside the current season's episodeList, not inside the
    // possibly windowed episode adapter.
    private var episodeIndex = 0

    private val seasonResources = ArrayList<Resource>()

    private lateinit var fullScreenHelper: ControlsVisibilityObserver
    // Set only from updateFullscreenState, apart from its initial false;
    // ControlsVisibilityObserver reacts to each change, and onBackPressed and onResume read it.
    private val fullscreenState = MutableLiveData<Boolean>()
    // Caches stream results by episode id, so revisiting an episode replays its URLs without a new
    // request.
    private val streamCache = SparseArray<StreamItemBean>()

    // Ad returned by loadBriefItemImage; a click on adPlaceHolder opens it.
    private var adItem: BriefItem? = null

    override fun createViewModel(): AppViewModel = createPlayerViewModel()
    // The intent is read before super.onCreate, so animeItems and shouldLoad are already set when
    // the base class's onCreate runs; shouldLoad is cleared only when the caller passed the
    // seasons itself.
    override fun onCreate(savedInstanceState: Bundle?) {
        intent?.let {
            val selectedItems = it.getResourceListExtra<AnimeDetailItem>()
            if (selectedItems != null){
                animeItems.addAll(selectedItems)
                shouldLoad = false
            }

            seasonIndex = it.getIndexExtra()
            episodeIndex = it.getPositionExtra()
            // A position extra of -1 is treated as the first episode.
            if (episodeIndex == -1)episodeIndex = 0
        }

        super.onCreate(savedInstanceState)
        setupAdapters()

        // With seasons from the intent the content is drawn at once; otherwise it waits for the
        // detail observer.
        if (animeItems.isNotEmpty()) {
            refreshContent()
            updateSeasons()
        }

        fullscreenState.value = false

        // setupPlayer must run before any fullscreen toggle, because fullScreenHelper is created
        // there.
        setupPlayer()

        val adConfig =  ZalvetecApplication.cacheManager.getAdList()
        adItem = loadBriefItemImage(adConfig?.episodePageAd, findViewById(R.id.adPlaceHolder))

        // The layout is used only as a progress indicator: the detail observer drives
        // isRefreshing, and pull-to-refresh stays off.
        swipeRefreshLayout.isEnabled = false

        // Waits for layout so the width is known, then sets a 16:9 height; for example a width of
        // 1080 gives (1080 / 1.777).toInt() = 607.
        vv_anime_player.postDelayed({
            vv_anime_player.layoutParams.height = (vv_anime_player.width / 1.777f).toInt()
            vv_anime_player.requestLayout()
        }, 32)

        setupGestures()
    }

    private var audioManager: AudioManager? = null
    // Replaced by the real STREAM_MUSIC maximum in setupGestures.
    private var maxVolume = 50
    // -1 means no volume drag is running; the first adjustVolume call of a drag reads the current
    // volume as the baseline.
    private var startVolume = -1 //开始改变音量的值
    // A negative value means no brightness drag is running, so adjustBrightness reads the window
    // brightness again.
    private var startBrightness = -1f //开始改变亮度的值
    private var gestureDetector: GestureDetector? = null
    // Hides the brightness/volume overlay; it is posted after a finger lifts and cancelled on the
    // next touch down.
    private val hideOperationRunnable = Runnable { llOperation.visibility = View.GONE }

    private fun setupGestures() {
        audioManager = AppApplication.applicationContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        maxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        gestureDetector = GestureDetector(vv_anime_player.context, object : SimpleGestureListener() {

            // Only mostly vertical drags count, and drags longer than 80% of the player height are
            // ignored. Offsets are measured from the first touch, not per event. For a 600 px tall
            // player, dragging up 300 px gives percentage = 300 / 600 * 1.3 = 0.65; a downward
            // drag gives a negative value.
            override fun onScroll(
                e1: MotionEvent?, e2: MotionEvent, distanceX: Float,
                distanceY: Float
            ): Boolean {
                if (e1 == null) return true
                val offsetY = e2.y - e1.y
                val absOffsetY = Math.abs(e2.y - e1.y)
                val absoluteOffsetY = vv_anime_player.height * 0.8f
                val absoluteOffsetX = Math.abs(e2.x - e1.x)
                if (absOffsetY <= absoluteOffsetY) {
                    if (absOffsetY > absoluteOffsetX) {
                        //left side is for brightness, right side is for volume
                        val percentage = -offsetY / vv_anime_player.height * 1.3f
                        if (e2.x <= vv_anime_player.width / 2) {
                            adjustBrightness(percentage)
                        } else {
                            adjustVolume(percentage)
                        }
                    }
                }
                return true
            }
        })

        vv_anime_player.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Resetting both baselines on lift makes the next drag start from the current
                // volume or brightness.
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    startVolume = -1
                    startBrightness = -1f
                    llOperation.postDelayed(hideOperationRunnable, 500)
                } else if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    llOperation.removeCallbacks(hideOperationRunnable)
                }
                // The result of the gesture detector is returned, so this listener decides whether
                // the touch is consumed.
                return gestureDetector!!.onTouchEvent(event)
            }
        })
    }

    // The bar range is maxVolume * 100 so progress moves in finer steps than whole volume levels.
    // The target is baseline + percentage * maxVolume, clamped to 0..maxVolume; for example
    // maxVolume 15, baseline 5 and percentage 0.4 give 11, volume 11 and progress 1100 of 1500.
    private fun adjustVolume(percentage: Float) {
        vv_anime_player.hideController()
        pbOperation.max = maxVolume * 100
        if (startVolume == -1) {
            if (startVolume < 0) startVolume = 0
            startVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)

            imgOperation.setImageResource(R.drawable.salient_volume)
            llOperation.visibility = View.VISIBLE
        }
        // Fractions are dropped by toInt when the volume is set, but the progress bar keeps two
        // decimals.
        var finalVolume = percentage * maxVolume + startVolume
        if (finalVolume > maxVolume) {
            finalVolume = maxVolume.toFloat()
        } else if (finalVolume < 0) {
            finalVolume = 0f
        }
        audioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, finalVolume.toInt(), 0)
        pbOperation.progress = (finalVolume * 100).toInt()
    }

    /**
     * 调节亮度
     *
     * @param percentage 变化的百分比
     */
    private fun adjustBrightness(percentage: Float) {
        vv_anime_player.hideController()
        pbOperation.max = 100
        // A negative screenBrightness means the window follows the system setting, so the drag
        // then starts from 0.5.
        if (startBrightness < 0) {
            startBrightness = this.window.attributes.screenBrightness
            if (startBrightness <= 0.00f) {
                startBrightness = 0.50f
            } else if (startBrightness < 0.01f) {
                startBrightness = 0.01f
            }
            imgOperation.setImageResource(R.drawable.salient_brightness)
            llOperation.visibility = View.VISIBLE
        }
        val lpa = this.window.attributes
        // The result is kept between 0.01 and 1.0; for example a baseline of 0.5 plus 0.65 is
        // clamped to 1.0, giving progress 100.
        lpa.screenBrightness = startBrightness + percentage
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f
        }
        this.window.attributes = lpa
        pbOperation.progress = (lpa.screenBrightness * 100).toInt()
    }

    // Returns null until the stream observer has stored a result for this episode id.
    private fun getStreamBean(episodeId: Int): StreamItemBean? {
        return streamCache[episodeId]
    }

    // An empty list leaves the player untouched. playWhenReady is set before prepare, so playback
    // starts as soon as the source is ready. Every URL becomes its own source, and the
    // ConcatenatingMediaSource plays them one after another as one timeline.
    private fun playStreams(streams: List<String?>, cover: String?) {
        if (streams.isEmpty()) {
            return
        }
        resumePlayer()
        if (!cover.isNullOrEmpty()) {
            exo_shutter.visible()
            exo_shutter.setImageURI(cover)
        }
        vv_anime_player.useController = true
        val mediaSources = arrayOfNulls<MediaSource>(streams.size)
        for (i in streams.indices){
            val uri = Uri.parse(streams[i])
            mediaSources[i] = createMediaSource(uri)
        }

        val concatenatingMediaSource = ConcatenatingMediaSource(*mediaSources.requireNoNulls())
        player?.prepare(concatenatingMediaSource)
    }

    // The type is chosen from the URI path only, so a query string does not hide an .m3u8 ending.
    // Only HLS gets its own factory; all other types, DASH and Smooth Streaming included, go to
    // ProgressiveMediaSource.
    private fun createMediaSource(uri: Uri): MediaSource {
        val type = getStreamType(uri.path.orEmpty())
        return when (type) {
            C.TYPE_HLS -> HlsMediaSource.Factory(ZalvetecApplication.dataSourceFactory)
                    .setPlaylistParserFactory(DefaultHlsPlaylistParserFactory())
                    .createMediaSource(uri)
            else -> {
                ProgressiveMediaSource.Factory(ZalvetecApplication.dataSourceFactory).createMediaSource(uri)
            }
        }
    }

    // Matching is case-insensitive. ".../index.m3u8" and ".../m3u8" count as HLS, ".mpd" as DASH,
    // and paths like "movie.ism/manifest" or "movie.isml" as Smooth Streaming.
    private fun getStreamType(fileName: String): Int {
        val streamType = fileName.lowercase()
        return when {
            streamType.endsWith(".mpd") -> C.TYPE_DASH
            streamType.endsWith(".m3u8") || streamType.endsWith("/m3u8") -> C.TYPE_HLS
            Regex(".*\\.ism(l)?(/manifest(\\(.+\\))?)?").matches(streamType) -> C.TYPE_SS
            else -> C.TYPE_OTHER
        }
    }

    private fun setFullscreenButtonState(isFullScreen: Boolean) {
        val drawableId = if (isFullScreen) R.drawable.ic_fullscreen_exit_24dp else R.drawable.ic_fullscreen_24dp
        exo_fullscreen.setImageResource(drawableId)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateFullscreenState()
    }

    // Fullscreen is derived from the requested orientation, not from the new configuration. After
    // a 16 ms post the player height is set to MATCH_PARENT in fullscreen or back to the 16:9
    // height otherwise, and the app bar is hidden only in fullscreen.
    private fun updateFullscreenState() {
        fullscreenState.value = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setFullscreenButtonState(fullscreenState.value == true)
        appBarLayout?.visibility = if (fullscreenState.value == true) View.GONE else View.VISIBLE

        vv_anime_player.postDelayed({
            if (fullscreenState.value != true) {
                vv_anime_player.layoutParams.height = (vv_anime_player.width / 1.777f).toInt()
            }else {
                vv_anime_player.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            vv_anime_player.requestLayout()
        }, 16)
    }

    // Runs only when no season index is known, that is, when none came from the caller or after
    // onRefresh. resLocation is parsed as an episode id, and every season is searched for it.
    // break leaves only the inner loop, so if the id shows up in more than one season, the last
    // match wins. If the id is not numeric, the exception is swallowed and selection stays at
    // season 0.
    private fun updateSelection() {
        if (seasonIndex == -1) {
            seasonIndex = 0
            this.resource?.apply {
                var targetEpisode = 0
                if (resLocation != null) {
                    try {
                        targetEpisode = Integer.parseInt(resLocation)
                        for (i in animeItems.indices) {
                            animeItems[i].episodeList?.let { episodeList ->
                                for ((episodePosition, item) in episodeList.withIndex()) {
                                        if (targetEpisode == item.id) {
                                            episodeIndex = episodePosition
                                            seasonIndex = i
                                            break
                                        }
                                    }
                            }
                        }
                    } catch (ignore: Exception) {
                    }
                }
            }
        }
        seasonAdapter.setSelectedPosition(seasonIndex)
        episodeAdapter.setSelectedPosition(episodeIndex)
    }

    // Rebuilds the season entries from animeItems in the same order, so seasonAdapter positions
    // match seasonIndex.
    private fun buildSeasonResources(){
        seasonResources.clear()
        for (i in animeItems.indices) {
            seasonResources.add(Resource(3, animeItems[i].id.toString(), animeItems[i].name))
        }
    }

    // Clearing seasonIndex makes updateSelection find the episode again from resource after the
    // reload.
    override fun onRefresh() {
        seasonIndex = -1
        animeItems.clear()
        super.onRefresh()
    }

    // All three lists use 5 columns. The season and source adapters report the item ids that
    // onClickAction switches on; the episode adapter keeps the default id of -1.
    private fun setupAdapters() {
        episodeAdapter = rvEpisodes.createAdapter(5)
        seasonAdapter = rvSeason.createAdapter(5, R.id.simple_item_season)
        sourceAdapter = rvSource.createAdapter(5, R.id.simple_item_source)
        seasonAdapter.setSelectable(true)
        episodeAdapter.setSelectable(true)
        sourceAdapter.setSelectable(true)
    }

    // Does nothing without a view model, a resource or a resLocation; the answer comes back
    // through episodeDetailLiveData in createPlayerViewModel.
    override fun loadData(isReload: Boolean) {
        if (viewModel != null && resource != null) {
            val id = resource?.resLocation
            if (id != null) {
                (viewModel as EpisodeDetailPlayerViewModel).requestEpisodeDetail(id)
            }
        }
    }

    // reified lets the generic adapter be built for any item type; the activity is registered as
    // each adapter's action listener, which sends clicks to onClickAction.
    private inline fun <reified T> RecyclerView.createAdapter(spanCount: Int, defaultViewId: Int = -1): SimpleOptionListAdapter<T> {
        layoutManager = ZalvetecGridLayoutManager(this@EpisodeDetailPlayerActivity, spanCount)
        val adapter = SimpleOptionListAdapter<T>(this@EpisodeDetailPlayerActivity)
        adapter.setDefaultViewId(defaultViewId)
        addItemDecoration(ItemOffsetDecoration(this@EpisodeDetailPlayerActivity.resources.getDimensionPixelSize(R.dimen.item_offset_8dp)))
        this.adapter = adapter
        adapter.setActionListener(this@EpisodeDetailPlayerActivity)
        return adapter
    }

    // Fewer than 7 seasons use 3 columns, otherwise 5, and at most the first 10 seasons are shown.
    private fun updateSeasons() {
        buildSeasonResources()

        if (seasonResources.isEmpty()) {
            rvSeason.gone()
            seasonAdapter.setAll(seasonResources)
        } else {
            val spanCount = if (seasonResources.size < 7) 3 else 5
            (rvSeason.layoutManager as GridLayoutManager).spanCount = spanCount
            rvSeason.visible()
            seasonAdapter.setAll(seasonResources.take(10))
        }
    }

    // Shows a window of at most 10 episodes. With more than 10 episodes and a selection at index
    // 10 or later, the window starts at the selection and the adapter offset is -start: 25
    // episodes with episodeIndex 18 give slice 18..24 (7 items) and offset -18. Otherwise the
    // first 10 are shown with offset 0.
    private fun updateEpisodes(episodes: List<EpisodeListItem>?) {
        if (episodes.isNullOrEmpty()){
            rvEpisodes.gone()
            tv_update_episode.gone()
            episodeAdapter.setAll(episodes)
        }else {
            rvEpisodes.visible()
            tv_update_episode.visible()

            val size = episodes.size
            // Starts loading or playing the current episode before the list is filled.
            updateEpisodeInfo()

            if (size > 10 && episodeIndex >= 10) {
                val start = episodeIndex
                val end = Math.min(start + 9, size - 1)
                episodeAdapter.setPositionOffset(-start)
                episodeAdapter.setAll(episodes.slice(start..end))
            }else {
                episodeAdapter.setPositionOffset(0)
                episodeAdapter.setAll(episodes.take(10))
            }
        }
    }

    // The player is paused first so the old episode stops. Cached URLs play at once; otherwise,
    // when the episode has a non-empty putUrl, old stream data is cleared and a new stream request
    // is made, and its result reaches the streamLiveData observer.
    private fun updateEpisodeInfo() {
        val episode = getCurrentEpisode()
        if (episode != null) {
            tv_title.text = episode.name
            title = episode.name

            tv_time.text = String.format(getString(R.string.update_time_format_text), episode.updatedAt)
            tv_view_count.text = String.format(getString(R.string.view_count_format_text), episode.viewedCount)

            val streams = getStreamBean(episode.id)?.playUrl
            pausePlayer()
            if (streams != null && streams.isNotEmpty()) {
                playStreams(streams, getStreamBean(episode.id)?.cover)
            }else {
                episode.streams?.putUrl?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    val model = viewModel as EpisodeDetailPlayerViewModel?
                    model?.clearStreams()
                    model?.loadStream(it)
                }
            }
        }
    }

    // Observers are registered here, inside createViewModel, so they exist before any request is
    // made. A successful detail result with no data keeps the current seasons, but updateSeasons
    // still runs.
    private fun createPlayerViewModel(): AppViewModel {
        val viewModel = EpisodeDetailPlayerViewModel(HomeRepository())
        observe(viewModel.episodeDetailLiveData) { outcome ->
            when (outcome) {
                is Outcome.Success -> {
                    if (outcome.data.isNotEmpty()) {
                        animeItems.clear()
                        animeItems.addAll(outcome.data)
                        refreshContent()
                    }
                    updateSeasons()
                }
                is Outcome.Failure -> outcome.e.message?.let {
                    Toast.makeText(this@EpisodeDetailPlayerActivity, it, Toast.LENGTH_SHORT).show()
                }
                is Outcome.Progress -> {
                    swipeRefreshLayout.isRefreshing = outcome.loading
                }
                null -> {}
            }
        }

        observe(viewModel.streamLiveData) { outcome ->
            when (outcome) {
                is Outcome.Success -> {
                    // The result is cached under whatever episode is current when it arrives; with
                    // no current episode it is dropped.
                    val episode = getCurrentEpisode() ?: return@observe
                    val playUrls = outcome.data.playUrl
                    if (playUrls != null && playUrls.isNotEmpty()) {
                        streamCache.put(episode.id, outcome.data)
                        playStreams(playUrls, outcome.data.cover)
                    }
                }
                is Outcome.Failure -> outcome.e.message?.let {
                    Toast.makeText(this@EpisodeDetailPlayerActivity, it, Toast.LENGTH_SHORT).show()
                }
                is Outcome.Progress -> {
                    // While a stream loads, the buffering indicator replaces the playback
                    // controls; the bottom bar comes back when loading ends.
                    if (outcome.loading) {
                        exo_buffering.visible()
                        exo_next.gone()
                        exo_prev.gone()
                        exo_play.gone()
                        play_control_view_bottom_bar.gone()
                    }else {
                        play_control_view_bottom_bar.visible()
                    }
                }
                null -> {}
            }
        }
        return viewModel
    }

    // updateSelection runs first so seasonIndex is valid before getCurrentAnime indexes
    // animeItems. When isUgc is 0 the episode section is shown; any other value removes the side
    // episode line from the container, plays the single item directly and shows its description.
    private fun refreshContent() {
        if (binding_root.visibility != View.VISIBLE){
            binding_root.visibility = View.VISIBLE
        }
        updateSelection()
        val currentAnime = getCurrentAnime() ?: return
        if (currentAnime.isUgc == 0) {
            view_section_detail.visible()

            tv_update_episode.text = currentAnime.buildUpdateEpisodeText()
            updateEpisodes(currentAnime.episodeList)
        } else {
            findViewById<View?>(R.id.line_side_episodes)?.let {
                container.removeView(it)
            }

            updateEpisodeInfo()

            setIntroduction(currentAnime.description)
        }
    }

    // After the text is laid out, the last visible line is checked for ellipsis; the more icon is
    // shown only if the 4-line limit cut text off.
    private fun setIntroduction(intro: String?) {
        tv_introduction.maxLines = 4
        if (intro.isNullOrEmpty()) {
            iv_more.gone()
            tv_introduction.gone()
            view_section_introduction.gone()
        }else {
            view_section_introduction.visible()

            tv_introduction.text = intro
            tv_introduction.visible()
            tv_introduction.postDelayed({ // check whether the introduction is ellipsized
                val layout = tv_introduction.layout
                if (layout != null) {
                    val ellipsisCount = layout.getEllipsisCount(layout.lineCount - 1)
                    if (ellipsisCount > 0) {
                        iv_more.visible()
                    } else {
                        iv_more.gone()
                    }
                }
            }, 32)
        }
    }

    override fun onClickAction(view: View) {
        when (view.id) {
            R.id.exo_fullscreen -> {
                fullScreenHelper.toggle()
            }
            // The adapter has already moved its selection; the episode is switched only when that
            // differs from episodeIndex.
            R.id.simple_item -> {
                val oldEpisodeIndex = episodeIndex
                if (oldEpisodeIndex != episodeAdapter.getSelectedPosition()) {
                    episodeIndex = episodeAdapter.getSelectedPosition()
                    episodeAdapter.setSelectedPosition(episodeIndex)
                    this.updateEpisodeInfo()
                }
            }
            // The dialog's items carry the absolute episode index as an Int tag. updateEpisodes is
            // called so the window moves to the new index, and it also starts the episode.
            R.id.bottom_sheet_item_episode -> {
                if (view.tag is Int) {
                    val tag = view.tag as Int
                    if (episodeIndex !=  tag) {
                        episodeIndex = tag
                        episodeAdapter.setSelectedPosition(episodeIndex)
                        this.getCurrentAnime()?.let {
                            this.updateEpisodes(it.episodeList)
                        }
                    }
                }
            }
            // A new season always starts at its first episode.
            R.id.simple_item_season -> {
                val oldSeasonIndex = seasonIndex
                if (oldSeasonIndex != seasonAdapter.getSelectedPosition()) {
                    seasonIndex = seasonAdapter.getSelectedPosition()

                    episodeIndex = 0
                    episodeAdapter.setSelectedPosition(episodeIndex)

                    this.refreshContent()
                }
            }
            R.id.tv_comment -> {
                // Blank or missing forum URLs are ignored.
                this.getCurrentEpisode()?.bbsUrl?.takeUnless { it.isBlank() }?.let {
                    this@EpisodeDetailPlayerActivity.openResourceFromActivity(Resource(5, it))
                }
            }
            R.id.iv_options -> {
                showOptionsDialog()
            }
            R.id.adPlaceHolder -> {
                adItem?.let {
                    this@EpisodeDetailPlayerActivity.openResourceFromActivity(it)
                }
            }
        }
    }

    // A single dialog instance is reused, but it gets the current season's episodes and index each
    // time it is shown.
    private fun showOptionsDialog() {
        if (optionsDialog == null) {
            optionsDialog = EpisodeOptionsDialogFragment().also {
                it.listener = this
                it.hasSelected = true
            }
        }
        optionsDialog?.let {
            val currentAnime = getCurrentAnime()
            it.setEpisodes(currentAnime?.episodeList, episodeIndex)
            it.show(supportFragmentManager, "OptionsDialog")
        }
    }

    // The player is released before the base class tears down.
    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
        optionsDialog?.dialog?.dismiss()
    }

    // Expects seasonIndex to be valid whenever animeItems is not empty; updateSelection turns -1
    // into 0.
    private fun getCurrentAnime(): AnimeDetailItem? {
        return if (animeItems.isEmpty()) null else animeItems[seasonIndex]
    }

    // Expects episodeIndex to be in range for the current season's list; an empty or null list
    // gives null.
    private fun getCurrentEpisode(): EpisodeListItem? {
        val episodeList = getCurrentAnime()?.episodeList
        return if (episodeList.isNullOrEmpty()) null else episodeList[episodeIndex]
    }

    // In fullscreen, Back leaves fullscreen instead of closing the page.
    override fun onBackPressed() {
        if (fullscreenState.value == true) {
            fullScreenHelper.toggle()
        } else {
            super.onBackPressed()
        }
    }

    private var player: SimpleExoPlayer? = null

    // The null check makes repeated calls do nothing. Track selection adapts to measured
    // bandwidth. Observing fullscreenState here hands its current false value to the helper.
    private fun setupPlayer() {
        if (player == null) {
            val trackSelectionFactory = AdaptiveTrackSelection.Factory()
            val trackSelector = DefaultTrackSelector(trackSelectionFactory)
            player = SimpleExoPlayer.Builder(this@EpisodeDetailPlayerActivity).setTrackSelector(trackSelector)
                    .setBandwidthMeter(DefaultBandwidthMeter()).build()
            vv_anime_player.player = player!!
            fullScreenHelper = ControlsVisibilityObserver(this, vv_anime_player, binding_root)
            fullscreenState.observe(this, fullScreenHelper)
            player?.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    // A watch is reported each time playback reaches READY while it should play,
                    // which can happen more than once per episode, for example after buffering.
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        reportWatch()
                    }
                    // The screen stays on only while playback is wanted and the player is neither
                    // idle nor ended.
                    vv_anime_player.keepScreenOn = !(playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED)
                            && playWhenReady
                }
            })
        }
    }

    // Needs a user token. The request runs off the main thread, and its result and errors are both
    // ignored.
    private fun reportWatch() {
        val token = getUserToken()
        if (token.isNullOrBlank()) return
        getCurrentEpisode()?.also { currentEpisode ->
            RemoteServices.homeService.reportVideoWatch(ItemRequest(id = currentEpisode.id))
                    .performOnBackOutOnMain(ZalvetecApplication.scheduler).subscribe({}, {})
        }
    }

    // Nullable because onPause stores player?.playWhenReady.
    private var wasPlayingOnPause: Boolean? = false

    private fun releasePlayer() {
        if (player != null) {
            player?.release()
            player = null
        }
    }

    // Fullscreen window settings are applied again after returning to the page.
    override fun onResume() {
        super.onResume()
        if (fullscreenState.value == true) {
            setFullScreen(true)
        }
        if (wasPlayingOnPause == true) {
            resumePlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        // Records player?.playWhenReady, which is null when there is no player. onResume
        // resumes only when it is true.
        wasPlayingOnPause = player?.playWhenReady
        pausePlayer()
    }

    // Both helpers do nothing when no player exists.
    private fun resumePlayer() {
        player?.playWhenReady = true
    }

    private fun pausePlayer() {
        player?.playWhenReady = false
    }
}
