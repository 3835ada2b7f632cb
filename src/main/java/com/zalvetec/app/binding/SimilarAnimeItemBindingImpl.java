/*
 * Binds a BriefItem's name to the title TextView and sends clicks on the root LinearLayout to an
 * ActionListener. setItem and setListener store their values, set a dirty bit and request a
 * rebind. invalidateAll sets the initial-binding bit, so the first executeBindings installs the
 * click callback and writes the title. Clicks come back through onItemClick, which reads the
 * listener and item fields at click time. That is why a new listener needs no view update.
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

public class SimilarAnimeItemBindingImpl extends SimilarAnimeItemBinding implements IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Holds only sdImage, which has no binding tag and so is found by id and placed in slot 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Built once and reused, so reinstalling it on each full rebind allocates nothing.
     */
    @Nullable
    private final View.OnClickListener mCallback;
    @NonNull
    private final LinearLayout root;
    @NonNull
    private final TextView titleText;
    // bit 0: item, bit 1: listener, bit 2: initial binding
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sdImage, 2);
    }

    public SimilarAnimeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: root in 0, the title in 1 and the cover image in 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SimilarAnimeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (SimpleDraweeView) bindings[2]);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.setRootTag(root);
        // Created after the views are mapped and before invalidateAll, so it exists when the first
        // rebind installs it. It is built from this binding as the callback, with index 1.
        this.mCallback = new IndexedClickListener(this, 1);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 2, the full-binding bit, which leads to both the click listener and
            // the title being set.
            this.mDirtyFlags = 0x4L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void setItem(@Nullable BriefItem item) {
        this.item = item;
        synchronized (this) {
            // Bit 0 alone triggers a title update on the next rebind. It does not reinstall the
            // click listener.
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable ActionListener listener) {
        this.listener = listener;
        synchronized (this) {
            // Bit 1 falls outside both masks in executeBindings, so a listener change by itself
            // updates no view.
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        String nameItem = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing the flags inside the lock means bits set during the rebind stay pending for
            // the next one.
            this.mDirtyFlags = 0L;
        }
        BriefItem item = this.item;
        ActionListener listener = this.listener;
        // Mask 5 covers bit 0 and bit 2. A null item leaves nameItem null.
        if ((dirtyFlags & 0x5L) != 0L && item != null) {
            nameItem = item.getName();
        }
        // Only bit 2 reinstalls the click callback, so this happens on the first binding and after
        // each invalidateAll.
        if ((dirtyFlags & 0x4L) != 0L) {
            root.setOnClickListener(this.mCallback);
        }
        // Example: setItem alone gives flags 1, and 1 & 5 = 1, so the title changes. Because 1 & 4
        // = 0, the click callback is left as it is.
        if ((dirtyFlags & 0x5L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, nameItem);
        }
    }

    @Override
    public final void onItemClick(int position, View view) {
        ActionListener listener = this.listener;
        BriefItem item = this.item;
        boolean listenerNotNull = listener != null;
        if (listenerNotNull) {
            // The item is passed even when it is null. With no listener set, the click is dropped.
            listener.onClick(item);
        }
    }
}
