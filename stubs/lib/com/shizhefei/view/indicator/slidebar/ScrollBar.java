// Stand-in for the ViewPagerIndicator library's ScrollBar: only the members this app calls, plus what the indicator draws with.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.drawable.Drawable;

/** The mark under the selected tab. */
public interface ScrollBar {

    /** Where the bar sits; CENTER_BACKGROUND: centred on the tab, behind it. */
    enum Gravity {
        CENTER_BACKGROUND
    }

    /** The bar's height for a tab of tabHeight pixels. */
    int getHeight(int tabHeight);

    /** The bar's width for a tab of tabWidth pixels. */
    int getWidth(int tabWidth);

    Drawable getDrawable();
}
