/*
 * Builds the main screen's tab bar right after inflation, adding one tab per MainTabs constant in
 * declaration order, each with an inflated icon-and-title indicator and the enum's id as its tag.
 */
package com.zalvetec.app.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvetec.app.R;
import com.zalvetec.app.base.ui.widget.TabContentProvider;

public class MainTabHost extends TabHost {

    public MainTabHost(Context context) {
        this(context, null);
    }

    public MainTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs here because TabHost.setup needs the inflated tab widget and content children to
        // exist already.
        setupTabs();
    }

    private void setupTabs() {
        setup();

        final Context context = getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        // 取消Tab的高亮
        getTabWidget().setStripEnabled(false);

        final MainTabs[] tabs = MainTabs.values();

        for (final MainTabs itemTab : tabs) {
            final View tabView = inflater.inflate(R.layout.main_tab_item, null);
            ImageView tabIcon = (ImageView) tabView.findViewById(R.id.tab_icon);
            tabIcon.setBackgroundResource(itemTab.getIconResId());
            TextView tabTv = (TextView) tabView.findViewById(R.id.tv_name);
            // Tabs whose constant needs no title hide the label entirely rather than showing empty
            // text.
            if (!itemTab.needTitle()) tabTv.setVisibility(View.GONE);
            else tabTv.setText(itemTab.getTextResId());

            // The tag is the same id that MainTabs.createFragment(String) matches on.
            addTab(newTabSpec(itemTab.getId())
                    .setIndicator(tabView)
                    .setContent(new TabContentProvider(context)));
        }
    }

}
