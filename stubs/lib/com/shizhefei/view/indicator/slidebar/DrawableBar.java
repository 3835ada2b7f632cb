// Stand-in for the ViewPagerIndicator library's DrawableBar: only the members this app calls.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** A scroll bar drawn with a drawable resource, in its selected state, as large as the tab. */
public class DrawableBar implements ScrollBar {

    private final Drawable drawable;

    /** gravity: CENTER_BACKGROUND, the only one, which the indicator draws. */
    public DrawableBar(Context context, int drawableId, Gravity gravity) {
        this.drawable = context.getResources().getDrawable(drawableId);
        this.drawable.setState(new int[]{android.R.attr.state_selected});
    }

    @Override
    public int getHeight(int tabHeight) {
        return tabHeight;
    }

    @Override
    public int getWidth(int tabWidth) {
        return tabWidth;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
