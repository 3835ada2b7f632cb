/*
 * Concrete binding for main_fragment_home that locates 21 views once, hands them to the parent's
 * fields, and keeps a dirty-flag word for the rebind cycle. The public constructor has mapBindings
 * fill an Object array, and the private constructor casts each slot into a field. invalidateAll
 * then marks the binding dirty and schedules a rebind. This class declares no variables and no
 * observed fields, so executeBindings only takes and clears the flags. After that,
 * hasPendingBindings returns false and no view has changed.
 */
package com.zalvetec.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvetec.app.R;
import com.zalvetec.app.base.ui.widget.BannerView;
import com.zalvetec.app.base.ui.widget.CirclePageIndicator;
import com.zalvetec.app.ui.home.AnimeWeekGridView;
import com.facebook.drawee.view.SimpleDraweeView;

public class MainFragmentHomeBindingImpl extends MainFragmentHomeBinding {

    /**
     * Maps a view id to its slot in the array that mapBindings fills. Views are found by id here
     * because the layout has no binding expressions.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Stays null because the layout includes no other bound layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * All bits start set, so hasPendingBindings already reports true before the constructor
     * reaches invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Slot numbers index the bindings array, and slot 0 is kept for the root. An id that the
        // layout lacks leaves its slot null, and null reaches @NonNull fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.searchBarBg, 1);
        sViewsWithIds.put(R.id.searchBar, 2);
        sViewsWithIds.put(R.id.pagerLayout, 3);
        sViewsWithIds.put(R.id.cursor, 4);
        sViewsWithIds.put(R.id.banner_cursor, 5);
        sViewsWithIds.put(R.id.view_func_bar_bg, 6);
        sViewsWithIds.put(R.id.home_recommendation, 7);
        sViewsWithIds.put(R.id.home_rank, 8);
        sViewsWithIds.put(R.id.home_my_chase, 9);
        sViewsWithIds.put(R.id.home_history, 10);
        sViewsWithIds.put(R.id.adPlaceHolder, 11);
        sViewsWithIds.put(R.id.animeWeekGridView, 12);
        sViewsWithIds.put(R.id.sectionEditorPick, 13);
        sViewsWithIds.put(R.id.sectionAnimeName, 14);
        sViewsWithIds.put(R.id.sectionEditorPickMore, 15);
        // Example: the view with id rvAnime lands in slot 16, which the private constructor casts
        // to RecyclerView and passes as recommendList.
        sViewsWithIds.put(R.id.rvAnime, 16);
        sViewsWithIds.put(R.id.sectionLatestPost, 17);
        sViewsWithIds.put(R.id.sectionPostName, 18);
        sViewsWithIds.put(R.id.sectionUgcPickMore, 19);
        sViewsWithIds.put(R.id.rvPost, 20);
    }

    public MainFragmentHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the array length: slots 0 to 20, the highest one taken here. A view mapped to a
        // new slot needs this count raised, or mapBindings has no room for it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private MainFragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root and becomes scrollView. Every cast must match the view's real class
        // in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0,
                (SimpleDraweeView) bindings[11],
                (AnimeWeekGridView) bindings[12],
                (TextView) bindings[4],
                (CirclePageIndicator) bindings[5],
                (BannerView) bindings[3],
                (ScrollView) bindings[0],
                (ImageView) bindings[10],
                (ImageView) bindings[9],
                (ImageView) bindings[8],
                (ImageView) bindings[7],
                (RecyclerView) bindings[16],
                (RecyclerView) bindings[20],
                (TextView) bindings[2],
                (View) bindings[1],
                (TextView) bindings[14],
                (RelativeLayout) bindings[13],
                (TextView) bindings[15],
                (RelativeLayout) bindings[17],
                (TextView) bindings[18],
                (TextView) bindings[19],
                (View) bindings[6]);
        // Clears the root's tag once mapping is done, so the tag slot is free before setRootTag
        // stores the binding.
        this.scrollView.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil.getBinding can find it later
        // from the view.
        this.setRootTag(root);
        // Runs last so the first rebind is scheduled only after every field is assigned.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, so any earlier bits are replaced by the single value 2.
            this.mDirtyFlags = 2;
        }
        // Schedules executeBindings to run later rather than calling it now.
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending. It reads true from construction until executeBindings
            // clears the word.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // The lock keeps a concurrent invalidateAll from being lost between reading and clearing
        // the flags. The read value is not used after that, because nothing in this layout is
        // bound.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
