/*
 * Binds a BriefItem to the category grid item: the item's name fills the title, and a click on the
 * container hands the current item to the ActionListener. setBriefItem and setListener record a
 * bit in mDirtyFlags and ask for a rebind, and executeBindings, run later, copies the bits, clears
 * them and updates the views those bits select. invalidateAll, called at the end of construction,
 * sets the bit that makes the first pass do everything.
 */
package com.zalvetec.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvetec.app.R;
import com.zalvetec.app.click.IndexedClickListener;
import com.zalvetec.app.repository.remote.model.BriefItem;
import com.zalvetec.support.ui.ActionListener;
import com.facebook.drawee.view.SimpleDraweeView;

public class CategoryGridItemBindingImpl extends CategoryGridItemBinding implements IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The image has no binding expression and is found by its id, into slot 2 of the mapped
        // array.
        sViewsWithIds.put(R.id.sdImage, 2);
    }

    // views
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final TextView title;
    // values
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback;

    public CategoryGridItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CategoryGridItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (SimpleDraweeView) bindings[2]);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);
        this.setRootTag(root);
        // listeners
        this.mCallback = new IndexedClickListener(this, 1);
        // Must follow the assignment of mCallback, because the first pass attaches it to the
        // container.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending bits are dropped; nothing is lost, because
                // 0x4 refreshes the title just as 0x1 would, and 0x2 drives no view work.
                mDirtyFlags = 0x4L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setBriefItem(@Nullable BriefItem briefItem) {
        this.briefItem = briefItem;
        synchronized(this) {
            // Example: with flags at 0 this leaves 0x1; 0x1 & 0x5 is 1, so the title is rewritten,
            // and 0x1 & 0x4 is 0, so the click listener is left alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // Only schedules the work; the title does not change until executeBindings runs.
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable ActionListener listener) {
        this.listener = listener;
        synchronized(this) {
            // No step in executeBindings tests bit 0x2. onItemClick reads the listener itself, so a new listener
            // takes effect without rebinding.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BriefItem briefItem = this.briefItem;
        String titleStr = null;
        ActionListener listener = this.listener;

        if ((dirtyFlags & 0x5L) != 0) {
            // A null item leaves titleStr null, and that null is still written to the title.
            if (briefItem != null) {
                titleStr = briefItem.getName();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(this.mCallback);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.title, titleStr);
        }
    }
    // Listeners
    @Override
    public final void onItemClick(int index, View view) {
        // Takes the listener and item at click time rather than from the last pass, so a new
        // listener works before any rebind; a null listener drops the click.
        final ActionListener listener = this.listener;
        boolean listenerNotNull = false;

        listenerNotNull = (listener != null);
        if (listenerNotNull) {
            final BriefItem briefItem = this.briefItem;

            listener.onClick(briefItem);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): briefItem
        flag 1 (0x2L): listener
        flag 2 (0x4L): null
    flag mapping end*/
}
