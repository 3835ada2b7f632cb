/*
 * Binds a BriefItem to the anime collection item: its name is written into the title, and a click
 * on the container is reported to the ActionListener with the current item. Each setter stores its
 * value, sets a bit in mDirtyFlags and requests a rebind; executeBindings later takes and clears
 * the bits under the lock and updates only the views those bits select. The constructor ends with
 * invalidateAll, so the first pass sets both the title and the click listener.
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

public class AnimeCollectionItemBindingImpl extends AnimeCollectionItemBinding implements IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the image is looked up by id; it lands in slot 2 of the array that mapBindings
        // returns.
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

    public AnimeCollectionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 3 slots, which the private constructor reads as container, title and
        // image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AnimeCollectionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (SimpleDraweeView) bindings[2]);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);
        this.setRootTag(root);
        // listeners
        this.mCallback = new IndexedClickListener(this, 1);
        // Runs after mCallback is assigned, since the first pass attaches it, and replaces the
        // initial all-ones value of mDirtyFlags.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. executeBindings tests 0x5 for the title and 0x4 alone for the
                // click listener, so the listener is attached only on a full refresh.
                mDirtyFlags = 0x4L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Also true when only bit 0x2 is set, though executeBindings does no view work for
            // that bit.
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
            // Bit 0x1 matches the 0x5 mask, so the title is refreshed, but 0x1 & 0x4 is 0, so the
            // click listener is not set again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable ActionListener listener) {
        this.listener = listener;
        synchronized(this) {
            // No step in executeBindings tests bit 0x2. The listener is read when the click happens, so
            // replacing it needs no view update.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a setter running during this pass sets
            // its bit for the next pass instead of having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BriefItem briefItem = this.briefItem;
        String titleStr = null;
        ActionListener listener = this.listener;

        if ((dirtyFlags & 0x5L) != 0) {
            // With a null item titleStr stays null, and that null is still passed on to the title.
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
        // Reads the listener and the item when the click arrives, so the newest values apply even
        // while a rebind is pending; with no listener the click is dropped, and a null item is
        // passed on as null.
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
