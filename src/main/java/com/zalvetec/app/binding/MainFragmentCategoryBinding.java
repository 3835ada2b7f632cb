/*
 * Declares the binding type for the main fragment's category layout, giving typed access to its
 * views and to the MainViewModel. An instance comes from bind on a view already inflated from
 * R.layout.main_fragment_category, since this type offers no inflate; the abstract setViewModel
 * leaves storing the model and any view updates to a subclass.
 */
package com.zalvetec.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvetec.app.R;
import com.zalvetec.app.base.ui.widget.BannerView;
import com.zalvetec.app.base.ui.widget.CirclePageIndicator;
import com.zalvetec.app.ui.vm.MainViewModel;

/**
 * Base for the category tab of the main fragment. It exposes the header, banner, indicator, list,
 * search bar and search bar background views and holds the view model.
 */
public abstract class MainFragmentCategoryBinding extends ViewDataBinding {
    // views
    @NonNull
    public final TextView header;
    @NonNull
    public final CirclePageIndicator indicator;
    @NonNull
    public final BannerView banner;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView searchBar;
    @NonNull
    public final View searchBarBg;
    // variables
    protected MainViewModel viewModel;

    /**
     * Each view is passed in by a subclass; localFieldCount is the number of observable fields the
     * base class tracks for it.
     */
    protected MainFragmentCategoryBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView header, CirclePageIndicator indicator, BannerView banner, ScrollView scrollView, RecyclerView recyclerView, TextView searchBar, View searchBarBg) {
        super(bindingComponent, root, localFieldCount);
        this.header = header;
        this.indicator = indicator;
        this.banner = banner;
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
        this.searchBar = searchBar;
        this.searchBarBg = searchBarBg;
    }

    @NonNull
    public static MainFragmentCategoryBinding bind(@NonNull View view) {
        // Uses the default DataBindingComponent, which is null unless one has been set.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MainFragmentCategoryBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must belong to main_fragment_category; the result of the base bind is cast to
        // this type.
        return (MainFragmentCategoryBinding) bind(bindingComponent, view, R.layout.main_fragment_category);
    }

    public abstract void setViewModel(@Nullable MainViewModel viewModel);

    @Nullable
    public MainViewModel getViewModel() {
        return this.viewModel;
    }
}
