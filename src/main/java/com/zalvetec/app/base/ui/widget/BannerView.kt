/*
 * Image carousel that loops without end over a ViewPager. When there is more than one item, the
 * adapter pads the list with a copy of the last item at page 0 and a copy of the first at page
 * dataCount+1. Clicks and page callbacks map padded pages back to data indexes before they reach
 * outside listeners. When the pager rests on a padding page, it jumps without animation to the
 * real page with the same image, so the loop wraps. Auto play posts a runnable every three seconds
 * while allowed. Touch and lifecycle pause and resume it, and setDataList fills the data and
 * starts it.
 */
package com.zalvetec.app.base.ui.widget

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Scroller
import android.widget.TextView

import com.zalvetec.app.R
import com.zalvetec.app.util.ImageLoader
import com.zalvetec.app.repository.remote.model.BriefItem

class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), LifecycleObserver, ViewPager.OnPageChangeListener {

    private var listener: OnBannerClickListener? = null
    /**
     * Created lazily by addPageChangeListener. Scroll and selection callbacks reach these
     * listeners with data indexes, not padded pages.
     */
    private var pageChangeListeners: ArrayList<ViewPager.OnPageChangeListener>? = null

    var title: TextView? = null

    private lateinit var viewPager: ViewPager

    /**
     * Must be true before startAutoPlay does anything; while it is false, touches do not affect
     * auto play.
     */
    var allowAutoPlay = false

    /**
     * Guards startAutoPlay so the runnable is queued only once until stopAutoPlay clears the flag.
     */
    private var autoPlaying = false

    private val dataList = ArrayList<BriefItem>()

    val dataCount: Int
        get() = dataList.size

    /**
     * Milliseconds that the replaced scroller uses for every page scroll, whatever duration the
     * pager asks for.
     */
    var mDuration = 800

    /**
     * Holds one image view per padded position, created on first use and reused on later
     * instantiateItem calls.
     */
    private val imageCache by lazy { SparseArray<ImageView>() }

    init {
        setupViewPager(context)
    }

    private fun setupViewPager(context: Context) {
        viewPager = ViewPager(context)
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = object : PagerAdapter(), View.OnClickListener {
            override fun onClick(v: View?) {
                if (v == null || listener == null) return

                (v.getTag(R.id.tag_key) as Int)
                        .let { toRealPosition(it) }
                        .also {
                            listener?.onItemClick(v, it, dataList[it])
                        }
            }

            // With 3 items the pager has 5 pages: 0 and 4 are padding, and 1 to 3 are real.
            override fun getCount() = if (dataCount > 1) dataCount + 2 else dataCount

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                if (imageCache.get(position) == null) {
                    imageCache.put(position, ImageLoader.createDraweeView(context))
                }

                // Page 0 shows the last item, page dataCount+1 shows the first, and any other page
                // p shows item p-1.
                val url = when (position) {
                    0 -> dataList[dataCount - 1].imgUrl
                    dataCount + 1 -> dataList[0].imgUrl
                    else -> dataList[position - 1].imgUrl
                }

                val view = ImageLoader.loadImage(context, url, imageCache.get(position))

                view.setOnClickListener(this)
                // Read back in onClick to find the clicked item.
                view.setTag(R.id.tag_key, position)

                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }

            override fun isViewFromObject(view: View, any: Any) = view === any

            // New data rebuilds every page, so no page keeps an old image.
            override fun getItemPosition(any: Any) = POSITION_NONE
        }
        viewPager.addOnPageChangeListener(this)

        replaceScroller()

        LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).also {
            addView(viewPager, it)
        }
    }

    /**
     * Uses reflection to swap ViewPager's private scroller for one that always scrolls for
     * mDuration. If the swap fails, the stock scroller stays in place.
     */
    private fun replaceScroller() {
        try {
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val sScroller = object : Scroller(viewPager.context) {
                override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
                    super.startScroll(startX, startY, dx, dy, mDuration)
                }

                override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
                    startScroll(startX, startY, dx, dy, mDuration)
                }
            }
            mScroller.set(viewPager, sScroller)
        } catch (e: Exception) {
            // no-op
        }
    }

    /**
     * Touch down pauses auto play and release or cancel restarts it, so the banner does not move
     * under the finger. The event is still passed on unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (!allowAutoPlay) return super.dispatchTouchEvent(ev)
        when (ev?.action) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> startAutoPlay()
            MotionEvent.ACTION_DOWN -> stopAutoPlay()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Maps a padded page to a data index. With 3 items, page 0 gives -1 rem 3 = -1, corrected to
     * 2, and page 4 gives 3 rem 3 = 0.
     */
    private fun toRealPosition(p: Int) = (p - 1).rem(dataCount).let { if (it < 0) it + dataCount else it }

    /**
     * Null empties the banner. The count is refreshed before the pager moves to page 1, the first
     * real item.
     */
    fun setDataList(data: List<BriefItem>?) {
        dataList.clear()
        data?.let { dataList.addAll(it) }
        viewPager.adapter?.notifyDataSetChanged()
        viewPager.currentItem = 1
        startAutoPlay()
        setBackgroundResource(android.R.color.transparent)
    }

    private val delayMillis = 3000L
    /**
     * Advances one page per run. With 3 items, page 3 gives 3 rem 4 + 1 = 4 and animates there
     * after the delay. Page 4 gives 0 + 1 = 1, so it jumps to page 1 without animation and runs
     * again at once, which then moves on to page 2.
     */
    private val autoPlayRunnable = object : Runnable {

        override fun run() {
            // With fewer than two items there is no other page to move to, so auto play stops.
            if (dataCount < 2) return stopAutoPlay()
            viewPager.currentItem.rem(dataCount + 1)
                    .let { it + 1 }
                    .also {
                        if (it == 1) {
                            viewPager.setCurrentItem(it, false)
                            handler.post(this)
                        } else {
                            viewPager.currentItem = it
                            postDelayed(this, delayMillis)
                        }
                    }
        }
    }

    fun setOnBannerClickListener(l: OnBannerClickListener): BannerView {
        listener = l
        return this
    }

    /**
     * When the pager comes to rest or a drag begins on a padding page, it jumps to the matching
     * real page: page 0 goes to dataCount and page dataCount+1 goes to 1.
     */
    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager.SCROLL_STATE_IDLE,
            ViewPager.SCROLL_STATE_DRAGGING -> when (viewPager.currentItem) {
                0 -> viewPager.setCurrentItem(dataCount, false)
                dataCount + 1 -> viewPager.setCurrentItem(1, false)
                else -> {
                }
            }
        }
        pageChangeListeners?.forEach { it.onPageScrollStateChanged(state) }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        pageChangeListeners?.forEach { it.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels) }
    }

    override fun onPageSelected(position: Int) {
        // If a title view is set, it shows the name of the selected item.
        title?.text = dataList[toRealPosition(position)].name
        pageChangeListeners?.forEach { it.onPageSelected(toRealPosition(position)) }
    }

    interface OnBannerClickListener {
        fun onItemClick(view: View, position: Int, item: BriefItem)
    }

    fun addPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        val list = pageChangeListeners ?: ArrayList<ViewPager.OnPageChangeListener>().also { pageChangeListeners = it }
        list.add(listener)
    }

    /**
     * Called on lifecycle pause once the view is added as an observer, and also on touch down and
     * by the runnable when there are fewer than two items.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stopAutoPlay() {
        removeCallbacks(autoPlayRunnable)
        autoPlaying = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun startAutoPlay() {
        // Does nothing unless auto play is allowed and not already running; the first page change
        // comes after delayMillis.
        if (!allowAutoPlay || autoPlaying) return
        postDelayed(autoPlayRunnable, delayMillis)
        autoPlaying = true
    }
}
