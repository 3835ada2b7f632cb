// Stand-in for the ViewPagerIndicator library's fixed-tab indicator view: only what this app uses.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of equal width in one horizontal row, with the scroll bar drawn centred behind the
 * selected tab.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {

    private IndicatorAdapter adapter;
    private ScrollBar scrollBar;
    private OnTransitionListener transitionListener;
    private int currentItem;
    private int scrollPosition;
    private float scrollOffset;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        this.transitionListener = listener;
        updateTabs(currentItem, 0);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        List<View> oldTabs = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            oldTabs.add(getChildAt(i));
        }
        removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i, i < oldTabs.size() ? oldTabs.get(i) : null, this);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        updateTabs(currentItem, 0);
    }

    @Override
    public void setCurrentItem(int item) {
        if (item < 0 || item >= getChildCount()) {
            return;
        }
        currentItem = item;
        updateTabs(item, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        updateTabs(position, positionOffset);
    }

    private void updateTabs(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == currentItem);
            float percent = i == position ? 1 - offset : (i == position + 1 ? offset : 0);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i, percent);
            }
        }
        invalidate();
    }

    /**
     * Unlike the library's view, which places the bar according to the bar's own gravity, this
     * stub never asks the bar where it goes and always draws it centred behind the tabs.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // CENTER_BACKGROUND: the bar goes under the tabs.
        if (scrollBar != null && scrollPosition < getChildCount()) {
            View tab = getChildAt(scrollPosition);
            float left = tab.getLeft();
            float width = tab.getWidth();
            if (scrollOffset > 0 && scrollPosition + 1 < getChildCount()) {
                View next = getChildAt(scrollPosition + 1);
                left += (next.getLeft() - tab.getLeft()) * scrollOffset;
                width += (next.getWidth() - tab.getWidth()) * scrollOffset;
            }
            int barWidth = scrollBar.getWidth((int) width);
            int barHeight = scrollBar.getHeight(tab.getHeight());
            int centerX = (int) (left + width / 2);
            int centerY = tab.getTop() + tab.getHeight() / 2;
            Drawable drawable = scrollBar.getDrawable();
            drawable.setBounds(centerX - barWidth / 2, centerY - barHeight / 2,
                    centerX - barWidth / 2 + barWidth, centerY - barHeight / 2 + barHeight);
            drawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}
