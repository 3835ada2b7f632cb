/*
 * Declares the binding type for week_grid_item_layout. It exposes the root LinearLayout and the
 * image view, and holds a WeekItem and an ActionListener in protected fields. Subclass setters
 * write those fields, and the getters return them. Both inflate overloads inflate the layout
 * through DataBindingUtil; the three-argument one supplies the default component.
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
import android.widget.LinearLayout;

import com.zalvetec.app.R;
import com.zalvetec.app.repository.remote.model.bean.WeekItem;
import com.zalvetec.support.ui.ActionListener;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class WeekGridItemBinding extends ViewDataBinding {

    /**
     * This public root is the same view as the binding's root. The subclass also sets the click
     * callback on it.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * Exposed for callers to load the picture. The binding itself sets nothing on it.
     */
    @NonNull
    public final SimpleDraweeView image;

    /**
     * The View parameter root goes to ViewDataBinding, while rootLayout fills the public root field.
     * The subclass passes the slot-0 view for both.
     */
    protected WeekGridItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, SimpleDraweeView image) {
        super(bindingComponent, root, localFieldCount);
        this.root = rootLayout;
        this.image = image;
    }

    @NonNull
    public static WeekGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WeekGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // The cast narrows the binding created for R.layout.week_grid_item_layout to this type.
        return (WeekGridItemBinding) DataBindingUtil.inflate(inflater, R.layout.week_grid_item_layout, root, attachToRoot, component);
    }

    /**
     * Implementations store the item and request a rebind of the name and date texts.
     */
    public abstract void setItem(@Nullable WeekItem item);

    /**
     * Implementations store the listener, which is read when a click happens.
     */
    public abstract void setListener(@Nullable ActionListener listener);

    @Nullable
    public WeekItem getItem() {
        // Returns the item last given to setItem, or null.
        return this.item;
    }

    @Nullable
    public ActionListener getListener() {
        // Returns the listener last given to setListener, or null.
        return this.listener;
    }

    protected WeekItem item;
    protected ActionListener listener;
}
