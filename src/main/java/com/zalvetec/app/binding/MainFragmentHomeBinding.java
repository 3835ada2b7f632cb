/*
 * Declares the typed view handles for the main_fragment_home layout as public final fields, so
 * callers reach each view without looking it up by id. Only the protected constructor fills the
 * fields, and it takes views that a subclass has already located. The two bind methods attach a
 * binding to a view inflated from that layout. The one-argument form falls back to
 * DataBindingUtil's default component and delegates to the two-argument form, which passes the
 * view and R.layout.main_fragment_home to ViewDataBinding.bind and casts the result to this type.
 */
package com.zalvetec.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvetec.app.R;
import com.zalvetec.app.base.ui.widget.BannerView;
import com.zalvetec.app.base.ui.widget.CirclePageIndicator;
import com.zalvetec.app.ui.home.AnimeWeekGridView;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class MainFragmentHomeBinding extends ViewDataBinding {

    /**
     * Each view field is final and set once in the constructor, so a binding keeps the same view
     * objects for its whole life.
     */
    @NonNull
    public final SimpleDraweeView bannerImage;

    @NonNull
    public final BannerView banner;

    @NonNull
    public final TextView searchBar;

    @NonNull
    public final RecyclerView postList;

    @NonNull
    public final AnimeWeekGridView weekGrid;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final CirclePageIndicator pageIndicator;

    @NonNull
    public final View funcBarBg;

    @NonNull
    public final TextView recommendTitle;

    @NonNull
    public final RelativeLayout recommendLayout;

    @NonNull
    public final TextView editorPickMore;

    @NonNull
    public final RelativeLayout postLayout;

    @NonNull
    public final TextView postTitle;

    @NonNull
    public final TextView ugcPickMore;

    @NonNull
    public final View searchBarBg;

    @NonNull
    public final ImageView historyIcon;

    @NonNull
    public final ImageView chaseIcon;

    @NonNull
    public final ImageView rankIcon;

    @NonNull
    public final ImageView recommendIcon;

    @NonNull
    public final RecyclerView recommendList;

    @NonNull
    public final ScrollView scrollView;

    /**
     * Parameters come in a different order from the field declarations and are assigned by name.
     * Adding a view therefore takes three steps: a field here, a parameter here, and a matching
     * cast from the bindings array in the subclass, kept in the same argument position.
     */
    protected MainFragmentHomeBinding(DataBindingComponent _bindingComponent,
                                      View _root,
                                      int _localFieldCount,
                                      SimpleDraweeView bannerImage,
                                      AnimeWeekGridView weekGrid,
                                      TextView titleText,
                                      CirclePageIndicator pageIndicator,
                                      BannerView banner,
                                      ScrollView scrollView,
                                      ImageView historyIcon,
                                      ImageView chaseIcon,
                                      ImageView rankIcon,
                                      ImageView recommendIcon,
                                      RecyclerView recommendList,
                                      RecyclerView postList,
                                      TextView searchBar,
                                      View funcBarBg,
                                      TextView recommendTitle,
                                      RelativeLayout recommendLayout,
                                      TextView editorPickMore,
                                      RelativeLayout postLayout,
                                      TextView postTitle,
                                      TextView ugcPickMore,
                                      View searchBarBg) {
        // The base class keeps the component, the root view and the count of observed fields. The
        // subclass passes 0 for that count.
        super(_bindingComponent, _root, _localFieldCount);
        // Assignments follow the parameter order, not the field order. Each parameter is stored in
        // the field of the same name.
        this.bannerImage = bannerImage;
        this.weekGrid = weekGrid;
        this.titleText = titleText;
        this.pageIndicator = pageIndicator;
        this.banner = banner;
        this.scrollView = scrollView;
        this.historyIcon = historyIcon;
        this.chaseIcon = chaseIcon;
        this.rankIcon = rankIcon;
        this.recommendIcon = recommendIcon;
        this.recommendList = recommendList;
        this.postList = postList;
        this.searchBar = searchBar;
        this.funcBarBg = funcBarBg;
        this.recommendTitle = recommendTitle;
        this.recommendLayout = recommendLayout;
        this.editorPickMore = editorPickMore;
        this.postLayout = postLayout;
        this.postTitle = postTitle;
        this.ugcPickMore = ugcPickMore;
        this.searchBarBg = searchBarBg;
    }

    /**
     * Uses the process-wide default DataBindingComponent, which may be null if none was set.
     */
    @NonNull
    public static MainFragmentHomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MainFragmentHomeBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The layout id tells ViewDataBinding.bind which generated binding to build for the view.
        // The cast narrows the general ViewDataBinding it returns to this class.
        return (MainFragmentHomeBinding) bind(component, view, R.layout.main_fragment_home);
    }

}
