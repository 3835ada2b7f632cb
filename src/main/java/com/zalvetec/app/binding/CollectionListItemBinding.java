/*
 * Declares the binding type for the collection list item layout, exposing the cover image and the
 * title, subtitle and badge views, and holding a PickUpItem and an ActionListener. The subclass
 * implements both setters, recording which variable changed and scheduling a rebind that writes
 * the item's texts into the views. inflate builds the views from
 * R.layout.collection_list_item_layout and returns the binding cast to this type.
 */
package com.zalvetec.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvetec.app.R;
import com.zalvetec.app.repository.remote.model.bean.PickUpItem;
import com.zalvetec.support.ui.ActionListener;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class CollectionListItemBinding extends ViewDataBinding {
    // views
    @NonNull
    public final SimpleDraweeView image;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView badge;
    // variables
    protected PickUpItem pickUpItem;
    protected ActionListener listener;

    /**
     * All four views are resolved by the subclass from its mapped array; of them, only title and
     * subtitle receive item text.
     */
    protected CollectionListItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, SimpleDraweeView image, TextView title, TextView subtitle, TextView badge) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
        this.badge = badge;
    }

    @Nullable
    public PickUpItem getPickUpItem() {
        return this.pickUpItem;
    }

    @NonNull
    public static CollectionListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent, which is null unless one has been set for the
        // process.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CollectionListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the inflated view is added to root; the cast trusts
        // DataBindingUtil to return the binding for this layout.
        return (CollectionListItemBinding)DataBindingUtil.inflate(inflater, R.layout.collection_list_item_layout, root, attachToRoot, bindingComponent);
    }

    public abstract void setPickUpItem(@Nullable PickUpItem pickUpItem);

    public abstract void setListener(@Nullable ActionListener listener);

    @Nullable
    public ActionListener getListener() {
        return this.listener;
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): pickUpItem
        flag 1 (0x2L): listener
    flag mapping end*/
}
