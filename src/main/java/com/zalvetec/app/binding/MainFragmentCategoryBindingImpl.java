/*
 * Looks up the views of a layout rooted in a ScrollView and exposes them through the base class,
 * without writing data into any view. The public constructor maps the root and six id-mapped views
 * into a 7-slot array. The private constructor casts those slots into the base-class fields,
 * clears the root tag and calls invalidateAll. The view model is only stored, and executeBindings
 * only consumes the dirty flags. So hasPendingBindings turns false after the first pass and stays
 * false until invalidateAll is called again.
 */
package com.zalvetec.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvetec.app.R;
import com.zalvetec.app.base.ui.widget.BannerView;
import com.zalvetec.app.base.ui.widget.CirclePageIndicator;
import com.zalvetec.app.ui.vm.MainViewModel;

/**
 * Binding for a layout whose root is a ScrollView. Only the six id-mapped views below are looked
 * up; slot 0 of the bindings array is the root.
 */
public class MainFragmentCategoryBindingImpl extends MainFragmentCategoryBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.searchBarBg, 1);
        sViewsWithIds.put(R.id.searchBar, 2);
        sViewsWithIds.put(R.id.pagerLayout, 3);
        sViewsWithIds.put(R.id.cursor, 4);
        sViewsWithIds.put(R.id.banner_cursor, 5);
        sViewsWithIds.put(R.id.main_tab_cursor, 6);
    }

    public MainFragmentCategoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the bindings array size: the root plus the six ids mapped above. Adding an id
        // without raising this overflows the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    /**
     * Each cast must match the view type in the layout, or inflation throws ClassCastException.
     */
    private MainFragmentCategoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The seven arguments go by position; for example, slot 4, mapped from the cursor id, is
        // the TextView passed first.
        super(bindingComponent, root, 0,
                (TextView) bindings[4],
                (CirclePageIndicator) bindings[5],
                (BannerView) bindings[3],
                (ScrollView) bindings[0],
                (RecyclerView) bindings[6],
                (TextView) bindings[2],
                (View) bindings[1]);
        // Only the root's tag is cleared here; the six id-mapped views keep theirs.
        this.scrollView.setTag(null);
        this.setRootTag(root);
        // This guarantees one pass after construction, and that pass only clears the flags.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites instead of ORing, so the initial -1 is replaced by bit 1 alone.
            this.mDirtyFlags = 2;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock the writers use. It is true from construction until the
            // first pass, then false until invalidateAll; setViewModel never makes it true.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void setViewModel(@Nullable MainViewModel viewModel) {
        // Stores the model only. No dirty bit is set and no rebind is requested.
        this.viewModel = viewModel;
    }

    /**
     * No view here takes a value from the model, so a pass only resets mDirtyFlags to 0.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Reads and clears the flags under the lock, so a concurrent setter's bit is either
        // consumed here or kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
