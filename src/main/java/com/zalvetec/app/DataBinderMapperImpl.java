/*
 * Turns an inflated root view and its layout id into the matching binding object. getDataBinder
 * first insists the view has a tag, then compares the layout id against each known layout in turn.
 * On a match, checkTag requires the tag to equal "layout/" + name + "_0", and only then is the
 * binding for that view and component built. The layout id picks the branch and the tag only
 * confirms it, so a root from another layout fails loudly instead of being bound as the wrong
 * type.
 */
package com.zalvetec.app;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.zalvetec.app.binding.AnimeCollectionItemBindingImpl;
import com.zalvetec.app.binding.AnimeContentDetailBindingImpl;
import com.zalvetec.app.binding.CategoryGridItemBindingImpl;
import com.zalvetec.app.binding.CollectionListItemBindingImpl;
import com.zalvetec.app.binding.EditorPickItemMidBindingImpl;
import com.zalvetec.app.binding.MainFragmentCategoryBindingImpl;
import com.zalvetec.app.binding.MainFragmentHomeBindingImpl;
import com.zalvetec.app.binding.PointsListItemBindingImpl;
import com.zalvetec.app.binding.SimilarAnimeItemBindingImpl;
import com.zalvetec.app.binding.WeekGridItemBindingImpl;

/**
 * Maps each data binding layout to its binding class. DataBindingUtil finds this class by name.
 * The root view must carry the tag "layout/<layout name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag is read once and shared by every branch, so an untagged root is rejected before
        // any layout id is compared.
        final Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Example: for the detail layout, a root tagged "layout/activity_anime_content_detail_0"
        // passes checkTag, but one tagged "layout/main_fragment_home_0" throws
        // IllegalArgumentException even though the id matched.
        if (layoutId == R.layout.anime_collection_item_layout) {
            checkTag(tag, "anime_collection_item_layout");
            return new AnimeCollectionItemBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_anime_content_detail) {
            checkTag(tag, "activity_anime_content_detail");
            return new AnimeContentDetailBindingImpl(component, view);
        } else if (layoutId == R.layout.category_grid_item_layout) {
            checkTag(tag, "category_grid_item_layout");
            return new CategoryGridItemBindingImpl(component, view);
        } else if (layoutId == R.layout.collection_list_item_layout) {
            checkTag(tag, "collection_list_item_layout");
            return new CollectionListItemBindingImpl(component, view);
        } else if (layoutId == R.layout.editor_pick_item_mid_layou) {
            checkTag(tag, "editor_pick_item_mid_layou");
            return new EditorPickItemMidBindingImpl(component, view);
        } else if (layoutId == R.layout.main_fragment_category) {
            checkTag(tag, "main_fragment_category");
            return new MainFragmentCategoryBindingImpl(component, view);
        } else if (layoutId == R.layout.main_fragment_home) {
            checkTag(tag, "main_fragment_home");
            return new MainFragmentHomeBindingImpl(component, view);
        } else if (layoutId == R.layout.points_list_item_layout) {
            checkTag(tag, "points_list_item_layout");
            return new PointsListItemBindingImpl(component, view);
        } else if (layoutId == R.layout.similar_anime_item_layout) {
            checkTag(tag, "similar_anime_item_layout");
            return new SimilarAnimeItemBindingImpl(component, view);
        } else if (layoutId == R.layout.week_grid_item_layout) {
            checkTag(tag, "week_grid_item_layout");
            return new WeekGridItemBindingImpl(component, view);
        }
        // An id with no branch gives null rather than an exception, and the caller decides what to
        // do; a new binding layout needs its own branch above.
        return null;
    }

    private static void checkTag(Object tag, String layoutName) {
        // This is exact equality, so the tag must be a String with exactly this text; any other
        // object or a different suffix throws.
        if (!("layout/" + layoutName + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + tag);
        }
    }
}
