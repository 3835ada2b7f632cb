/*
 * Sizes a ViewPager to its content: each visible child is measured with an unbounded height, which
 * is copied into its layout params. Under an unspecified parent height, the pager adopts the
 * height of the child tagged with the current item, else the first non-zero one, raised to the
 * suggested minimum.
 */
package com.zalvetec.app.ui.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zalvetec.app.R;

/**
 * 下面为自适应高度实现
 */
public class AnimeCalendarViewPager extends ViewPager {
    public AnimeCalendarViewPager(Context context) {
        this(context, null);
    }

    public AnimeCalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Only an unspecified parent height lets the pager choose its own height; bounded or exact
        // specs are passed through unchanged.
        if (mode == MeasureSpec.UNSPECIFIED) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    child.getLayoutParams().height = child.getMeasuredHeight();
                    // The first non-zero height acts as a default, and a later child tagged with
                    // the current position replaces it, e.g. heights 300 (tag 0) and 500 (tag 1)
                    // with current item 1 give 500.
                    if (height == 0) {
                        height = child.getMeasuredHeight();
                    } else if (child.getTag(R.id.tag_key) != null
                            && (Integer) child.getTag(R.id.tag_key) == getCurrentItem()) {
                        height = child.getMeasuredHeight();
                    }
                }
            }
            int maxHeight = (height < getSuggestedMinimumHeight() ? getSuggestedMinimumHeight() : height);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    child.getLayoutParams().height = child.getMeasuredHeight();
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
