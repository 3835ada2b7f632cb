// Stand-in for the ViewPagerIndicator library's Indicator: only the members this app calls, plus what IndicatorViewPager needs of it.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * A row of tabs. IndicatorViewPager fills it from its adapter and keeps its selection in step
 * with the pager; FixedIndicatorView is the one view that implements it.
 */
public interface Indicator {

    void setScrollBar(ScrollBar scrollBar);

    void setOnTransitionListener(OnTransitionListener listener);

    /** Builds one tab per adapter position; calling it again rebuilds them. */
    void setAdapter(IndicatorAdapter adapter);

    void setCurrentItem(int item);

    /** Moves the bar and the tab colours while the pager scrolls between position and position + 1. */
    void onPageScrolled(int position, float positionOffset);

    /** Told how selected each tab is: 1 for the selected tab, 0 for the others, between while scrolling. */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }

    interface IndicatorAdapter {
        int getCount();

        View getView(int position, View convertView, ViewGroup parent);
    }
}
