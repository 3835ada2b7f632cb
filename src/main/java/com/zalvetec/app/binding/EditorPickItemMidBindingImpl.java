/*
 * Binds a PickUpItem to the mid-sized editor pick item: the item's name is written into the
 * private status view, and a click on the container passes the current item to the ActionListener.
 * Setters record a dirty bit and request a rebind; executeBindings later takes and clears the bits
 * under the lock and updates only the views those bits select. The inherited title view, which the
 * id tv_status maps to, is not touched by any binding here.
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
import com.zalvetec.app.repository.remote.model.bean.PickUpItem;
import com.zalvetec.support.ui.ActionListener;
import com.facebook.drawee.view.SimpleDraweeView;

public class EditorPickItemMidBindingImpl extends EditorPickItemMidBinding implements IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sdImage, 2);
        // The image and the tv_status view are found by id, into slots 2 and 3.
        sViewsWithIds.put(R.id.tv_status, 3);
    }

    // views
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final TextView status;
    // values
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback;

    public EditorPickItemMidBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 container, 1 status, 2 image, 3 the view passed up as title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private EditorPickItemMidBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (SimpleDraweeView) bindings[2]
                , (TextView) bindings[3]);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.status = (TextView) bindings[1];
        this.status.setTag(null);
        this.setRootTag(root);
        // listeners
        this.mCallback = new IndexedClickListener(this, 1);
        // Called after mCallback is set, because the first pass attaches it; it also replaces the
        // initial -1 in mDirtyFlags.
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
            // Any bit counts, including 0x2, for which executeBindings changes no view.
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
            // Example: 0x1 & 0x5 is 1, so the status text is rewritten; 0x1 & 0x4 is 0, so the
            // container's listener is not set again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable ActionListener listener) {
        this.listener = listener;
        synchronized(this) {
            // No step in executeBindings tests bit 0x2, because onItemClick reads the listener itself when a
            // click arrives.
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
            // Taking and clearing the bits in one locked step keeps a bit set by a setter during
            // this pass for the next one.
            mDirtyFlags = 0;
        }
        PickUpItem pickUpItem = this.pickUpItem;
        String nameStr = null;
        ActionListener listener = this.listener;

        if ((dirtyFlags & 0x5L) != 0) {
            // If the item is null, nameStr stays null and is still written to the status view.
            if (pickUpItem != null) {
                nameStr = pickUpItem.getNameOrEmpty();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(this.mCallback);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.status, nameStr);
        }
    }
    // Listeners
    @Override
    public final void onItemClick(int index, View view) {
        // The listener and item are read at click time, so the latest values apply even with a
        // rebind pending; a null listener means the click is ignored.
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
