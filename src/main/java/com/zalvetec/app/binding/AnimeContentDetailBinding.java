/*
 * Declares the typed view handles and the item variable for the anime detail layout, and leaves
 * the actual binding to a subclass. The constructor looks nothing up; it only stores each view it
 * is handed and passes the root and local field count to ViewDataBinding. setItem is abstract,
 * while getItem returns the protected animeDetailItem field, so a subclass must assign that field
 * in setItem for getItem to see the value. The static bind methods call ViewDataBinding's bind
 * with the detail layout id and cast what comes back to this type.
 */
package com.zalvetec.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvetec.app.R;
import com.zalvetec.app.repository.remote.model.bean.AnimeDetailItem;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Base for the anime detail content. It exposes the views of the detail layout and holds the
 * detail item passed to the abstract setter.
 */
public abstract class AnimeContentDetailBinding extends ViewDataBinding {
    // views
    @NonNull
    public final SimpleDraweeView viewContentDivider;
    @NonNull
    public final SimpleDraweeView viewBannerShadow;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final CheckBox cbFavorite;
    @NonNull
    public final ImageView tvToggleIntroduction;
    @NonNull
    public final RecyclerView tvSeasonHint;
    @NonNull
    public final RecyclerView rvSeasonEpisodeList;
    @NonNull
    public final RecyclerView rvSimilarItems;
    @NonNull
    public final TextView tvComment;
    @NonNull
    public final TextView tvFavorite;
    @NonNull
    public final TextView viewSectionIntroduction;
    @NonNull
    public final TextView regionTextView;
    @NonNull
    public final TextView releaseDateTextView;
    @NonNull
    public final TextView tvReport;
    @NonNull
    public final TextView nameTextView;
    @NonNull
    public final TextView tvTagIntroduction;
    @NonNull
    public final TextView rvSeasonEpisodeGroup;
    @NonNull
    public final TextView tvTagSimilarItems;
    @NonNull
    public final TextView updateEpisodeTextView;
    @NonNull
    public final TextView tagTextView;
    @NonNull
    public final LinearLayout llSeason;
    @NonNull
    public final LinearLayout llComment;
    @NonNull
    public final LinearLayout viewSectionSimilarItems;
    @NonNull
    public final View viewSectionTopBg;
    // variables
    protected AnimeDetailItem animeDetailItem;

    /**
     * Arguments fill fields by position. Many share a type, so swapping two TextView arguments
     * still compiles but puts the wrong view in a field; the subclass must pass views in exactly
     * this order.
     */
    protected AnimeContentDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                        SimpleDraweeView viewContentDivider, SimpleDraweeView viewBannerShadow,
                                        ScrollView scrollView, CheckBox cbFavorite, ImageView tvToggleIntroduction,
                                        RecyclerView tvSeasonHint, RecyclerView rvSeasonEpisodeList,
                                        RecyclerView rvSimilarItems, TextView tvComment, TextView tvFavorite,
                                        TextView viewSectionIntroduction, TextView regionTextView,
                                        TextView releaseDateTextView, TextView tvReport, TextView nameTextView,
                                        TextView tvTagIntroduction, TextView rvSeasonEpisodeGroup,
                                        TextView tvTagSimilarItems, TextView updateEpisodeTextView,
                                        TextView tagTextView, LinearLayout llSeason, LinearLayout llComment,
                                        LinearLayout viewSectionSimilarItems, View viewSectionTopBg) {
        super(bindingComponent, root, localFieldCount);
        // The fields are final and set only here, so each handle points at the same view for the
        // binding's whole life.
        this.viewContentDivider = viewContentDivider;
        this.viewBannerShadow = viewBannerShadow;
        this.scrollView = scrollView;
        this.cbFavorite = cbFavorite;
        this.tvToggleIntroduction = tvToggleIntroduction;
        this.tvSeasonHint = tvSeasonHint;
        this.rvSeasonEpisodeList = rvSeasonEpisodeList;
        this.rvSimilarItems = rvSimilarItems;
        this.tvComment = tvComment;
        this.tvFavorite = tvFavorite;
        this.viewSectionIntroduction = viewSectionIntroduction;
        this.regionTextView = regionTextView;
        this.releaseDateTextView = releaseDateTextView;
        this.tvReport = tvReport;
        this.nameTextView = nameTextView;
        this.tvTagIntroduction = tvTagIntroduction;
        this.rvSeasonEpisodeGroup = rvSeasonEpisodeGroup;
        this.tvTagSimilarItems = tvTagSimilarItems;
        this.updateEpisodeTextView = updateEpisodeTextView;
        this.tagTextView = tagTextView;
        this.llSeason = llSeason;
        this.llComment = llComment;
        this.viewSectionSimilarItems = viewSectionSimilarItems;
        this.viewSectionTopBg = viewSectionTopBg;
    }

    /**
     * Accepts null. The subclass shown stores the item in animeDetailItem and marks it dirty, and
     * a null item clears the bound texts on the next pass.
     */
    public abstract void setItem(@Nullable AnimeDetailItem item);

    /**
     * Returns the last item passed to setItem, or null if none was set.
     */
    @Nullable
    public AnimeDetailItem getItem() {
        // This reads the field directly, so it reflects setItem at once, even before
        // executeBindings has written anything to the views.
        return this.animeDetailItem;
    }

    @NonNull
    public static AnimeContentDetailBinding bind(@NonNull View view) {
        // Uses the default binding component, which may be null.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id chosen here selects the detail branch in DataBinderMapperImpl.getDataBinder,
     * whose tag check throws for a root of another layout before this cast is reached.
     */
    @NonNull
    public static AnimeContentDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds only when the view is the root of activity_anime_content_detail.
        return (AnimeContentDetailBinding) bind(bindingComponent, view, R.layout.activity_anime_content_detail);
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): item
    flag mapping end*/
}
