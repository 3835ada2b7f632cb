/*
 * Declares the binding type for the mid-sized editor pick item, exposing the image and a TextView
 * named title and holding a PickUpItem and an ActionListener. The setters are abstract; the
 * subclass stores each value, marks it dirty and schedules a rebind that writes the item's name
 * into a private view rather than into title. inflate creates the views from
 * R.layout.editor_pick_item_mid_layou and hands back the binding for it.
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

public abstract class EditorPickItemMidBinding extends ViewDataBinding {
    // views
    @NonNull
    public final SimpleDraweeView image;
    @NonNull
    public final TextView title;
    // variables
    protected PickUpItem pickUpItem;
    protected ActionListener listener;

    /**
     * The subclass passes the image and the view it stores as title, both found by id in its
     * mapped array.
     */
    protected EditorPickItemMidBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, SimpleDraweeView image, TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.title = title;
    }

    @Nullable
    public PickUpItem getPickUpItem() {
        return this.pickUpItem;
    }

    @NonNull
    public static EditorPickItemMidBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default DataBindingComponent is null unless one has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EditorPickItemMidBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (EditorPickItemMidBinding)DataBindingUtil.inflate(inflater, R.layout.editor_pick_item_mid_layou, root, attachToRoot, bindingComponent);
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
