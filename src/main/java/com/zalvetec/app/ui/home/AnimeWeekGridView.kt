/*
 * Shows a week schedule as a tab indicator above a ViewPager, with one HomeACHitGridView page per
 * inner list of WeekItem. setDataList fills mDataList, refreshes the adapter and jumps to the
 * current weekday. The adapter builds and caches page views by position, and schedules a read of
 * each page's height into sourceHeights. While the user swipes, the page listener blends the
 * heights of the two visible pages into the pager's own height. setLifecycleOwner and
 * setActionListener must be called before the first non-empty setDataList, because creating a page
 * reads both lateinit fields.
 */
package com.zalvetec.app.ui.home

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zalvetec.app.R
import com.zalvetec.app.util.getWeekdayIndex
import com.zalvetec.app.repository.remote.model.bean.WeekItem
import com.zalvetec.support.extension.inflate
import com.zalvetec.support.extension.toWeekString
import com.zalvetec.support.ui.ActionListener
import com.shizhefei.view.indicator.Indicator
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.slidebar.ScrollBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import kotlinx.android.synthetic.main.anime_calendar_default_layout.view.*
import org.jetbrains.anko.dip
import java.util.ArrayList

/**
 * 时间表日历.
 */
class AnimeWeekGridView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Inflates the calendar layout into this frame, so the synthetic indicator and view_pager
        // references used below point into it.
        inflate(R.layout.anime_calendar_default_layout)
    }

    private lateinit var mOwner: LifecycleOwner
    var mDataList = ArrayList<ArrayList<WeekItem>>()
    /**
     * Page views keyed by position are reused on later calls, so each page keeps one grid view and
     * only its data is replaced.
     */
    private val childViewCache by lazy { SparseArray<HomeACHitGridView>() }
    /**
     * Holds one recorded height per page and is sized for seven pages. 0 means not yet recorded,
     * and any value not above 0 falls back to 800 when blending.
     */
    private lateinit var sourceHeights: IntArray
    private lateinit var indicatorViewPager: IndicatorViewPager
    private lateinit var mListener :ActionListener

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Both setup helpers touch the inflated children, so they run only after inflation has
        // finished.
        sourceHeights = IntArray(7)
        setupScrollBar(indicator)
        setupIndicator()
    }

    private fun setupIndicator() {
        val indicatorView = indicator
        indicatorViewPager = IndicatorViewPager(indicatorView, view_pager)
        indicatorViewPager.setAdapter(object : IndicatorViewPager.IndicatorViewPagerAdapter() {

            override fun getCount(): Int {
                // Before any data arrives the count is 0, so no page is created and the lateinit
                // fields are not yet read.
                return dataCount
            }

            override fun getViewForTab(position: Int, convertView: View?, group: ViewGroup?): View {
                val tabView: TextView
                if (convertView == null) {
                    tabView = inflate(R.layout.anime_calendar_tab_bar, false) as TextView
                } else {
                    tabView = convertView as TextView
                }
                val textRes = resources.getString(R.string.week_day_format_text)
                // The tab label is the 1-based position turned into a week string and formatted
                // into the week_day_format_text resource.
                val indexDay = (position + 1).toWeekString()
                val text = String.format(textRes, indexDay)
                tabView.text = text
                return tabView
            }

            override fun getViewForPage(position: Int, convertView: View?, group: ViewGroup?): View {
                lateinit var hitGridView: HomeACHitGridView
                if (childViewCache[position] == null) {
                    hitGridView = HomeACHitGridView(context)
                    hitGridView.setActionListener(mListener)
                    hitGridView.setLifecycleOwner(mOwner)
                    hitGridView.minimumHeight = context.dip(80)
                    hitGridView.layoutParams = ViewPager.LayoutParams()
                    hitGridView.layoutParams.height = ViewPager.LayoutParams.WRAP_CONTENT
                    childViewCache.put(position, hitGridView)
                    // 布局完成后记录该页高度
                    if (!mDataList.isEmpty() && sourceHeights[position] == 0) {
                        hitGridView.postDelayed({
                            sourceHeights[position] = hitGridView.layoutParams.height
                        }, 360)
                    }
                } else {
                    hitGridView = childViewCache[position]
                    // A cached page whose stored height is not positive, such as a WRAP_CONTENT
                    // value read earlier, is read again.
                    if (sourceHeights[position] <= 0) {
                        hitGridView.postDelayed({
                            sourceHeights[position] = hitGridView.layoutParams.height
                        }, 360)
                    }
                }
                if (!mDataList.isEmpty()) {
                    // Each call rebinds the page's list, so notifyDataSetChanged also refreshes
                    // pages that are already cached.
                    hitGridView.setDataList(mDataList[position])
                }
                hitGridView.setTag(R.id.tag_key,position)
                return hitGridView
            }
        })
        // Keeps one page on each side alive, so the neighbour whose height is blended has usually
        // been built already.
        view_pager.setOffscreenPageLimit(1)
        view_pager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            // 滑动时按偏移量在相邻两页高度之间过渡
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The last page has no next page to blend with.
                if (position == sourceHeights.size-1) {
                    return
                }
                if (sourceHeights[position] == 0) {
                    return
                }
                val height1 = if (sourceHeights[position] > 0) sourceHeights[position] else 800
                val height2 = if (sourceHeights[position+1] > 0) sourceHeights[position+1] else 800
                // Example: a current height of 600 and an unrecorded next page (800 fallback) at
                // offset 0.25 give 600*0.75 + 800*0.25 = 650 pixels.
                val blendedHeight = (height1 * (1-positionOffset) + height2 * positionOffset).toInt()
                view_pager.layoutParams.height = blendedHeight
                view_pager.requestLayout()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

        })
    }

    private val dataCount: Int
        get() = mDataList.size

    private fun setupScrollBar(indicatorView: Indicator) {
        val scrollBar = object : DrawableBar(context, R.drawable.round_border_white_selector, ScrollBar.Gravity.CENTER_BACKGROUND) {
            override fun getHeight(i: Int): Int {
                // Returns the given value less 24dp. getWidth returns its value unchanged.
                return i - this@AnimeWeekGridView.context.dip(24)
            }

            override fun getWidth(i: Int): Int {
                return i
            }
        }
        indicatorView.setScrollBar(scrollBar)

        // Selected tab text is white and the other tabs use text_color; the listener fades between
        // the two as the indicator moves.
        val selectedColorId = resources.getColor(android.R.color.white)
        val unselectedColorId = resources.getColor(R.color.text_color)
        val colorBar = OnTransitionTextListener().setColor(selectedColorId, unselectedColorId)
        indicatorView.setOnTransitionListener(colorBar)//设置指示器和Text颜色渐变
    }

    fun setDataList(list: ArrayList<ArrayList<WeekItem>>?) {
        // A null list leaves the pager with no pages; otherwise the inner lists are added by
        // reference.
        mDataList.clear()
        if (list != null)
        mDataList.addAll(list)
        indicatorViewPager.notifyDataSetChanged()
        scrollToToday()
    }

    fun scrollToToday() {
        // Skips the jump when today's index has no page, for example three pages and index 5.
        if (dataCount <= getWeekdayIndex()) {
            return
        }
        indicatorViewPager.setCurrentItem(getWeekdayIndex(), false)
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        this.mOwner = owner
    }

    fun setActionListener(l: ActionListener) {
        this.mListener = l
    }
}
