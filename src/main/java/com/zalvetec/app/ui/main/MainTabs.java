/*
 * Lists the main screen's tabs, each pairing an id, an icon, a title, whether to show that title,
 * and a Fragment class. It builds a fresh Fragment for a tab either by id or by position;
 * positions follow declaration order, the same order in which MainTabHost adds its tabs.
 */
package com.zalvetec.app.ui.main;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zalvetec.app.R;
import com.zalvetec.app.ui.category.CategoryFragment;
import com.zalvetec.app.ui.home.HomeFragment;
import com.zalvetec.app.ui.mine.MineFragment;

/**
 *   主界面的TAB ENUM
 */
public enum MainTabs {

    HOMEPAGE("home",R.drawable.main_tab_home,R.string.tab_home_text, HomeFragment.class,true),

    category("category", R.drawable.main_tab_category,R.string.tab_category_text, CategoryFragment.class,true),

    MINE("mine", R.drawable.main_tab_mine,R.string.tab_mine_text, MineFragment.class,true);

    private final String mId;

    private final int mIconResId;

    private int mTextResId;

    private boolean mNeedTitle;

    public Class<? extends Fragment> mJumpClass;

    public String getId() {
        return mId;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getTextResId() {
        return mTextResId;
    }

    public boolean needTitle(){
        return mNeedTitle;
    }

    MainTabs(final String id, final int iconResId, final int textResId, final Class<? extends Fragment> jumpClass, boolean needTitle) {
        mId = id;
        mIconResId = iconResId;
        mTextResId = textResId;
        mNeedTitle = needTitle;
        mJumpClass=jumpClass;
    }

    public static Fragment createFragment(String id){
        // Null or empty ids return null, as do ids that match no constant.
        if(TextUtils.isEmpty(id)) return null;
        MainTabs[] list=values();
        try {
            for(MainTabs it:list){
                // Instantiation is reflective, so the Fragment class needs an accessible
                // no-argument constructor; any failure is printed and yields null.
                if(it.getId().equals(id))
                    return it.mJumpClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    public static Fragment createFragment(int position){
        MainTabs[] list=values();
        // Out-of-range positions return null, e.g. position 3 with the three constants here.
        if(position<0||position>=list.length) return null;
        Class<? extends Fragment> clazz = list[position].mJumpClass;
        try {
            // Each call creates a new instance; nothing is cached.
            return clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
