/*
 * Draws one dot per BannerView page, plus a filled dot that slides between them as the pager
 * scrolls. setBannerView registers a page-change listener, which feeds position and offset into
 * setScrollPosition; that method stores them and invalidates. onDraw then paints every dot in the
 * inactive color and overlays the active one. Measuring and drawing both take their size from
 * getCount, and both fall back when no banner is attached.
 */
package com.zalvetec.app.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zalvetec.app.R;

public class CirclePageIndicator extends View {

    private BannerView bannerView;

    private Paint paint;

    private int radius = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics());
    private int spacing = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics());

    private int activeColor;
    private int inactiveColor;

    private int scrollPosition;
    private float scrollOffset;
    /**
     * Starts at -1 so none of the wrap-around checks below match before the first selection.
     */
    private int currentPage = -1;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);

        inactiveColor = getResources().getColor(R.color.color_indicator);
        activeColor = Color.WHITE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isInEditMode() || bannerView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int count = getCount();

        //draw height
        int measuredHeight = radius * 2;

        //draw width
        int measuredWidth = radius * 2 * count + Math.max(count - 1, 0) * spacing;

        // With radius 2, spacing 3 and 4 pages, the width is 2*2*4 + 3*3 = 25 and the height is 4.
        // Zero pages give width 0, because max drops the gap term.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * The banner must be non-null, since the listener is added to it at once; returns this for
     * chaining.
     */
    public CirclePageIndicator setBannerView(BannerView bannerView) {
        this.bannerView = bannerView;
        this.bannerView.addPageChangeListener(pageChangeListener);
        return this;
    }

    private void setScrollPosition(int position, float positionOffset) {
        this.scrollPosition = position;
        this.scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode() || (bannerView == null)) {
            return;
        }

        // Dot centers are one diameter plus one gap apart: with radius 2 and spacing 3 they sit at
        // x = 2, 9, 16, 23.
        int space = radius * 2 + spacing;

        for (int i = 0; i < getCount(); i++) {
            float x = radius + i * space;
            float y = radius;

            paint.setColor(inactiveColor);
            canvas.drawCircle(x, y, radius, paint);
        }

        paint.setColor(activeColor);
        // The active dot follows the fractional page: position 1 with offset 0.5 puts it at 2 +
        // 1.5*7 = 12.5, between the second and third dots.
        canvas.drawCircle(radius + scrollOffset * space + scrollPosition * space,
                radius, radius, paint);
    }

    public int getCount() {
        return bannerView == null ? 0 : bannerView.getDataCount();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Updates are dropped when the last selected page is the first and the pager reports page
        // 1 or the last page, or when the last selected page is the last one and the pager reports
        // that same page.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //避免滚动效果和infi_loop相互影响
            if ((currentPage == 0 && position == 1)
                    || (currentPage == getCount() - 1 && currentPage == position)
                    || (currentPage == 0 && position == getCount() - 1)) {
                return;
            }
            setScrollPosition(position, positionOffset);
        }

        //对infi_loop处理,将currentPage滚动到第一页或者最后一页
        @Override
        public void onPageSelected(int position) {
            // A jump straight between the first and last page snaps the dot there with zero
            // offset, since some scroll updates for it are dropped above.
            if ((currentPage == 0 && position == getCount() - 1) || (currentPage == getCount() - 1 && position == 0)) {
                setScrollPosition(position, 0);
            }
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


}
