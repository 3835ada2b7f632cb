// Stand-in for the ViewPagerIndicator library's OnTransitionTextListener: only the members this app calls.
package com.shizhefei.view.indicator.transition;

import android.animation.ArgbEvaluator;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

/** Blends a text tab's colour from the unselected to the selected colour as it becomes selected. */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private int selectColor;
    private int unSelectColor;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor((Integer) evaluator.evaluate(selectPercent, unSelectColor, selectColor));
        }
    }
}
