/*
 * Declares the binding type for similar_anime_item_layout. It exposes the cover image view and
 * holds a BriefItem and an ActionListener in protected fields. The subclass setters write those
 * fields, and the getters return them. Both inflate overloads inflate the layout through
 * DataBindingUtil; the three-argument one supplies the default component.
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

public abstract class SimilarAnimeItemBinding extends ViewDataBinding {

    /**
     * Exposed for callers to load the cover themselves. The binding sets no content on this view.
     */
    @NonNull
    public final SimpleDraweeView coverImage;

    /**
     * The subclass passes the view it mapped to slot 2 as coverImage.
     */
    protected SimilarAnimeItemBinding(DataBindingComponent bindingComponent, View root,
                                      int localFieldCount,
                                      SimpleDraweeView coverImage) {
        super(bindingComponent, root, localFieldCount);
        this.coverImage = coverImage;
    }

    @NonNull
    public static SimilarAnimeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Implementations store the item and request a rebind of the title.
     */
    public abstract void setItem(@Nullable BriefItem item);

    /**
     * Implementations store the listener, which is read when a click happens.
     */
    public abstract void setListener(@Nullable ActionListener listener);

    @Nullable
    public BriefItem getItem() {
        // Returns the item last given to setItem, or null.
        return this.item;
    }

    @Nullable
    public ActionListener getListener() {
        // Returns the listener last given to setListener, or null.
        return this.listener;
    }

    @NonNull
    public static SimilarAnimeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
        // The cast narrows the binding that DataBindingUtil creates for this layout to this type.
        return (SimilarAnimeItemBinding) DataBindingUtil.inflate(inflater, R.layout.similar_anime_item_layout, parent, attachToParent, bindingComponent);
    }

    protected BriefItem item;
    protected ActionListener listener;
}
