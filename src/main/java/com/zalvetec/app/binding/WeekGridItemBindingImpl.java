/*
 * Binds a WeekItem's title and updated-episode label to two TextViews and sends clicks on the root
 * LinearLayout to an ActionListener. setItem and setListener store their values, set a dirty bit
 * and request a rebind. invalidateAll sets the initial-binding bit, so the first executeBindings
 * installs the click callback and writes both texts. onItemClick reads the listener and item
 * fields at click time, so a new listener needs no view update. Access to the flag word is
 * synchronized on this binding.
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
import com.zalvetec.app.repository.remote.model.bean.WeekItem;
import com.zalvetec.support.ui.ActionListener;
import com.facebook.drawee.view.SimpleDraweeView;

public class WeekGridItemBindingImpl extends WeekGridItemBinding implements IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Holds only sd_img, which is found by id and placed in slot 3.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Made once in the constructor and set on the root again at each full rebind.
     */
    @Nullable
    private final View.OnClickListener mCallback;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final TextView dateText;
    // bit 0: item, bit 1: listener, bit 2: initial binding
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sd_img, 3);
    }

    public WeekGridItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root in 0, the name and date TextViews in 1 and 2, and the image in 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private WeekGridItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[0],
                (SimpleDraweeView) bindings[3]);
        // The root field is assigned in the parent constructor, so it can be used here right after
        // super returns.
        this.root.setTag(null);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.dateText = (TextView) bindings[2];
        this.dateText.setTag(null);
        this.setRootTag(root);
        // Created before invalidateAll, so the first rebind has a callback to install. It is built
        // from this binding with index 1.
        this.mCallback = new IndexedClickListener(this, 1);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 2, the full-binding bit, which leads to both the click callback and
            // the texts being set.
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
    public void setItem(@Nullable WeekItem item) {
        this.item = item;
        synchronized (this) {
            // Bit 0 triggers a text update on the next rebind, leaving the click callback as it
            // is.
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable ActionListener listener) {
        this.listener = listener;
        synchronized (this) {
            // Bit 1 falls outside both masks in executeBindings, so this only stores the listener
            // for onItemClick.
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        String nameItem = null, dateItem = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // The snapshot is taken and cleared under the lock. A setter that runs during the
            // rebind leaves its bit for the next pass.
            this.mDirtyFlags = 0L;
        }
        WeekItem item = this.item;

        ActionListener listener = this.listener;

        // Mask 5 covers bits 0 and 2. With a null item, both strings stay null and both TextViews
        // are cleared.
        if ((dirtyFlags & 0x5L) != 0L && item != null) {
            nameItem = item.getTitleOrEmpty();
            dateItem = item.getUpdatedEpisodeLabel();
        }
        // Only a full binding (bit 2) reinstalls the click callback on the root.
        if ((dirtyFlags & 0x4L) != 0L) {
            root.setOnClickListener(this.mCallback);
        }
        // Example: after construction the flags are 4, and 4 & 5 = 4, so both texts are written. A
        // later setItem gives 1, and 1 & 5 = 1, so the texts are rewritten but the callback is
        // not.
        if ((dirtyFlags & 0x5L) != 0L) {
            TextViewBindingAdapter.setText(this.nameText, nameItem);
            TextViewBindingAdapter.setText(this.dateText, dateItem);
        }
    }

    @Override
    public final void onItemClick(int position, View view) {
        ActionListener listener = this.listener;
        WeekItem item = this.item;
        boolean listenerNotNull = listener != null;
        if (listenerNotNull) {
            // The item is passed even when it is null. Without a listener, the click does nothing.
            listener.onClick(item);
        }
    }
}
