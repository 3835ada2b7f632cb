/*
 * Fills the anime detail layout from one AnimeDetailItem, driven by dirty bits. The public
 * constructor has mapBindings collect the views into a 24-slot array. The private constructor
 * casts those slots into the base-class fields, clears some tags and calls invalidateAll, so the
 * first pass writes everything. setItem stores the item, sets bit 0x1 and requests a rebind;
 * executeBindings later takes the flags under the lock and, if 0x1 or 0x2 is set, copies the name
 * and four built strings into the text views. mDirtyFlags is the only state shared between the
 * setters and the binding pass.
 */
package com.zalvetec.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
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
 * Binds an AnimeDetailItem into the detail layout. Only five text views take values from the item;
 * the other views are just looked up and exposed through the base class.
 */
public class AnimeContentDetailBindingImpl extends AnimeContentDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots in the bindings array. Slots 6 to 23 are views found by id; slots
        // 0 to 5 hold the scroll view and the five bound text views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_section_top_bg, 6);
        sViewsWithIds.put(R.id.view_banner_shadow, 7);
        sViewsWithIds.put(R.id.tv_favorite, 8);
        sViewsWithIds.put(R.id.cb_favorite, 9);
        sViewsWithIds.put(R.id.tv_report, 10);
        sViewsWithIds.put(R.id.view_content_divider, 11);
        sViewsWithIds.put(R.id.ll_season, 12);
        sViewsWithIds.put(R.id.tv_season_hint, 13);
        sViewsWithIds.put(R.id.rv_season_episode_group, 14);
        sViewsWithIds.put(R.id.rv_season_episode_list, 15);
        sViewsWithIds.put(R.id.tv_comment, 16);
        sViewsWithIds.put(R.id.ll_comment, 17);
        sViewsWithIds.put(R.id.tv_tag_introduction, 18);
        sViewsWithIds.put(R.id.view_section_introduction, 19);
        sViewsWithIds.put(R.id.tv_toggle_introduction, 20);
        sViewsWithIds.put(R.id.view_section_similar_items, 21);
        sViewsWithIds.put(R.id.tv_tag_similar_items, 22);
        sViewsWithIds.put(R.id.rv_similar_items, 23);
    }

    // values
    private long mDirtyFlags = -1L;

    public AnimeContentDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the bindings array size, the highest slot (23) plus one. A new view with an id
        // needs a new slot and a larger size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    /**
     * The casts pair slot numbers with base-class parameters by position. For example, slot 13,
     * mapped from tv_season_hint, becomes the RecyclerView tvSeasonHint. A wrong index either
     * throws ClassCastException or silently binds the wrong view.
     */
    private AnimeContentDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, so the views change only through setItem
        // and invalidateAll.
        super(bindingComponent, root, 0
                , (SimpleDraweeView) bindings[11]
                , (SimpleDraweeView) bindings[7]
                , (ScrollView) bindings[0]
                , (CheckBox) bindings[9]
                , (ImageView) bindings[20]
                , (RecyclerView) bindings[13]
                , (RecyclerView) bindings[15]
                , (RecyclerView) bindings[23]
                , (TextView) bindings[16]
                , (TextView) bindings[8]
                , (TextView) bindings[19]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[10]
                , (TextView) bindings[4]
                , (TextView) bindings[18]
                , (TextView) bindings[14]
                , (TextView) bindings[22]
                , (TextView) bindings[1]
                , (TextView) bindings[5]
                , (LinearLayout) bindings[12]
                , (LinearLayout) bindings[17]
                , (LinearLayout) bindings[21]
                , (View) bindings[6]);
        // Only the views in slots 0 to 5 get their tags cleared; the id-mapped views keep whatever
        // tag the layout gave them.
        this.scrollView.setTag(null);
        this.updateEpisodeTextView.setTag(null);
        this.regionTextView.setTag(null);
        this.releaseDateTextView.setTag(null);
        this.nameTextView.setTag(null);
        this.tagTextView.setTag(null);
        // Marks the root so the binding can later be looked up again from that view.
        this.setRootTag(root);
        // This must come last, after every field is set. It forces bit 0x2, so the first
        // executeBindings writes all five texts, and a still-null item clears them.
        this.invalidateAll();
    }

    /**
     * 0x2 forces a full refresh. It replaces the flags instead of OR-ing into them; that is enough
     * because executeBindings tests 0x3, which covers both bits.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // requestRebind schedules executeBindings rather than running it, so the views change on a
        // later frame unless pending bindings are executed explicitly.
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, so after construction, invalidateAll or setItem this stays true
            // until executeBindings takes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(@Nullable AnimeDetailItem item) {
        // The field is assigned before the bit is set, so the next executeBindings always reads the new item.
        this.animeDetailItem = item;
        synchronized(this) {
            // OR-ing keeps a pending 0x2 from invalidateAll, so a full refresh is not lost when
            // setItem follows it.
            mDirtyFlags |= 0x1L;
        }
        // Property-change callbacks are notified after the field is stored, so a listener calling
        // getItem sees the new item.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Flags are read and cleared together under the lock. A setter that runs during the update
        // sets its bit again, so its change is handled on a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item is read once into a local, so all five strings come from the same item even if
        // setItem runs during the pass.
        AnimeDetailItem item = animeDetailItem;
        String nameStr = null;
        String updateEpisodeStr = null;
        String releaseDateStr = null;
        String tagStr = null;
        String regionStr = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item all five strings stay null, so every bound view is cleared rather
            // than keeping old text.
            if (item != null) {
                nameStr = item.getName();
                // The four build methods on the item produce the display text; only the name is
                // used as it comes.
                updateEpisodeStr = item.buildUpdateEpisodeText();
                releaseDateStr = item.buildReleaseDateText();
                tagStr = item.buildTagText();
                regionStr = item.buildRegionText();
            }
        }
        // Views are written only when the item changed or after invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {
            // TextViewBindingAdapter.setText skips the write when the text is unchanged, so a
            // rebind with the same item leaves the views alone; for example, null on an already
            // empty view does nothing.
            TextViewBindingAdapter.setText(this.regionTextView, regionStr);
            TextViewBindingAdapter.setText(this.releaseDateTextView, releaseDateStr);
            TextViewBindingAdapter.setText(this.tagTextView, tagStr);
            TextViewBindingAdapter.setText(this.nameTextView, nameStr);
            TextViewBindingAdapter.setText(this.updateEpisodeTextView, updateEpisodeStr);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
