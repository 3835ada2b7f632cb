/*
 * Binds a PointsListItem's title, date and point text to three TextViews inside a LinearLayout
 * root. setItem stores the item, sets dirty bit 0 and requests a rebind; invalidateAll sets bit 1.
 * executeBindings later takes and clears the flags and, when either bit is set, copies the three
 * strings into the views. All changes to the flag word go through synchronized(this), so setters
 * and the rebind can run on different threads.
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

import com.zalvetec.app.repository.remote.model.bean.PointsListItem;

public class PointsListItemBindingImpl extends PointsListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because all four views are found by their binding tags rather than by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout layout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView subtitleText;
    @NonNull
    private final TextView detailText;
    private long mDirtyFlags = -1L;

    public PointsListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root layout in 0 and the three TextViews in 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PointsListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );

        this.layout = (LinearLayout) bindings[0];
        // Each setTag(null) clears the binding tag that mapBindings used to find that view.
        this.layout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.detailText = (TextView) bindings[3];
        this.detailText.setTag(null);
        this.setRootTag(root);
        // Bit 1 set here makes the first executeBindings write all three texts, even if no item
        // has been set yet.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces every bit with bit 1, the value that means a full rebind.
            this.mDirtyFlags = 2;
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
    public void setItem(@Nullable PointsListItem item) {
        this.item = item;
        synchronized (this) {
            // Bit 0 marks the item as changed. OR keeps any full-rebind bit that is already
            // pending.
            this.mDirtyFlags |= 1L;
        }
        // Tells registered property-change callbacks about property id 1, the id that this setter
        // uses for the item.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        String title = null;
        String date = null;
        String pointText = null;

        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Takes a snapshot of the flags and clears them inside the lock, so a setItem that
            // arrives during the rebind sets a new bit and is not lost.
            this.mDirtyFlags = 0L;
        }
        // Copies the field once, so all three getters read the same item even if setItem runs at
        // the same time.
        PointsListItem item = this.item;

        // Mask 3 covers bit 0 and bit 1. With a null item, the three strings stay null.
        if ((dirtyFlags & 3L) != 0L && item != null) {
            title = item.getTitle();
            date = item.getDate();
            pointText = item.getPointText();
        }

        // Example: right after construction the flags are 2, and 2 & 3 = 2, so the texts are
        // written. When item is null, every TextView gets null. When the flags are 0, the views
        // are not touched.
        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, title);
            TextViewBindingAdapter.setText(this.subtitleText, date);
            TextViewBindingAdapter.setText(this.detailText, pointText);
        }
    }
}
