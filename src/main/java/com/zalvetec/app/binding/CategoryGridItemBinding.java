/*
 * Declares the binding type for the category grid item layout: it exposes the image view and holds
 * a BriefItem and an ActionListener, whose setters are implemented by the subclass so that each
 * one marks its binding dirty and schedules view updates. inflate creates the views from
 * R.layout.category_grid_item_layout and returns the matching binding, after which callers set the
 * item and the listener; both getters return null until then.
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

import com.zalvetec.app.R;
import com.zalvetec.app.repository.remote.model.BriefItem;
import com.zalvetec.support.ui.ActionListener;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class CategoryGridItemBinding extends ViewDataBinding {
    // views
    @NonNull
    public final SimpleDraweeView image;
    // variables
    protected BriefItem briefItem;
    protected ActionListener listener;

    /**
     * localFieldCount is the number of observable fields the base class watches; the subclass
     * passes 0.
     */
    protected CategoryGridItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, SimpleDraweeView image) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
    }

    public abstract void setBriefItem(@Nullable BriefItem briefItem);

    public abstract void setListener(@Nullable ActionListener listener);

    @Nullable
    public BriefItem getBriefItem() {
        return this.briefItem;
    }

    @Nullable
    public ActionListener getListener() {
        return this.listener;
    }

    @NonNull
    public static CategoryGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CategoryGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil returning the binding made for this layout;
        // attachToRoot decides whether the new view is added to root.
        return (CategoryGridItemBinding)DataBindingUtil.inflate(inflater, R.layout.category_grid_item_layout, root, attachToRoot, bindingComponent);
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): briefItem
        flag 1 (0x2L): listener
    flag mapping end*/
}
