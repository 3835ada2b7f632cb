/*
 * Declares the binding type for points_list_item_layout, which holds one PointsListItem in the
 * protected item field. The subclass sets that field in setItem, and getItem returns it. Both
 * inflate overloads inflate the layout through DataBindingUtil and cast the result; the
 * three-argument one supplies the default component.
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
import com.zalvetec.app.repository.remote.model.bean.PointsListItem;

public abstract class PointsListItemBinding extends ViewDataBinding {

    protected PointsListItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @NonNull
    public static PointsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Implementations store the item in the item field and schedule a rebind. Null is allowed.
     */
    public abstract void setItem(@Nullable PointsListItem item);

    @Nullable
    public PointsListItem getItem() {
        // Returns whatever setItem last stored. It is null until setItem is called.
        return this.item;
    }

    @NonNull
    public static PointsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // DataBindingUtil.inflate returns the binding created for
        // R.layout.points_list_item_layout, and the cast narrows it to this type.
        return (PointsListItemBinding) DataBindingUtil.inflate(inflater, R.layout.points_list_item_layout, root, attachToRoot, component);
    }

    protected PointsListItem item;
}
