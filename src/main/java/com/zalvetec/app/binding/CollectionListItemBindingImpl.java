/*
 * Binds a PickUpItem to the collection list row: the item's name goes to the title, its
 * description to the subtitle, and a click on the root layout passes the current item to the
 * ActionListener. Setters store the value, set a bit in mDirtyFlags and request a rebind;
 * executeBindings later copies and clears the bits under the lock and updates the views they
 * select. The cover image and the badge are only located by id here and are never changed by
 * executeBindings.
 */
package com.zalvetec.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.zalvetec.app.R;
import com.zalvetec.app.click.IndexedClickListener;
import com.zalvetec.app.repository.remote.model.bean.PickUpItem;
import com.zalvetec.support.ui.ActionListener;
import com.facebook.drawee.view.SimpleDraweeView;

public class CollectionListItemBindingImpl extends CollectionListItemBinding implements IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These views are found by id rather than by binding tag: the cover goes to slot 3 and the
        // update-status view to slot 4.
        sViewsWithIds.put(R.id.sd_cover, 3);
        sViewsWithIds.put(R.id.tv_update_status, 4);
    }

    // views
    @NonNull
    private final ConstraintLayout root;
    // values
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback;

    public CollectionListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 the root layout, 1 the subtitle, 2 the title, 3 the cover and 4 the badge,
        // as the private constructor reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CollectionListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (SimpleDraweeView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
                , (TextView) bindings[4]);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        // This is the constructor parameter root, not the field of the same name assigned above.
        this.setRootTag(root);
        // listeners
        this.mCallback = new IndexedClickListener(this, 1);
        // Comes after mCallback is set, because the first pass attaches it to the root layout.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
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
    public void setPickUpItem(@Nullable PickUpItem pickUpItem) {
        this.pickUpItem = pickUpItem;
        synchronized(this) {
            // Example: 0x1 & 0x5 is 1, so title and subtitle are rewritten; 0x1 & 0x4 is 0, so the
            // click listener is not reattached.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable ActionListener listener) {
        this.listener = listener;
        synchronized(this) {
            // No step in executeBindings tests bit 0x2. The listener is looked up when a click arrives, so
            // changing it needs no view update.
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
            // Reading and clearing the flags in one locked step keeps a bit set by a concurrent
            // setter for the next pass.
            mDirtyFlags = 0;
        }
        PickUpItem pickUpItem = this.pickUpItem;
        String descriptionStr = null;
        String nameStr = null;
        ActionListener listener = this.listener;

        if ((dirtyFlags & 0x5L) != 0) {
            // With a null item both strings stay null and are still written to the views; the
            // OrEmpty getters are used only when an item is present.
            if (pickUpItem != null) {
                descriptionStr = pickUpItem.getDescriptionOrEmpty();
                nameStr = pickUpItem.getNameOrEmpty();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.root.setOnClickListener(this.mCallback);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.title, nameStr);
            TextViewBindingAdapter.setText(this.subtitle, descriptionStr);
        }
    }
    // Listeners
    @Override
    public final void onItemClick(int index, View view) {
        // Looks up the listener and item when the click happens, so updates apply without a
        // rebind; without a listener nothing happens.
        final ActionListener listener = this.listener;
        boolean listenerNotNull = false;

        listenerNotNull = (listener != null);
        if (listenerNotNull) {
            final PickUpItem pickUpItem = this.pickUpItem;

            listener.onClick(pickUpItem);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): pickUpItem
        flag 1 (0x2L): listener
        flag 2 (0x4L): null
    flag mapping end*/
}
