/*
 * Provides a RecyclerView adapter that shows optional header views, then the items of a list, then
 * optional footer views, all in one run of adapter positions. BaseAdapter forwards create, bind
 * and view-type calls to an AdapterItemViewDelegate, by default ItemViewDelegateManager. The
 * delegate maps each adapter position to a header, a footer or a data index, and builds data rows
 * either through an ItemViewHolderProvider or through the subclass's wrap methods. BaseViewHolder
 * caches child views and routes clicks to item, header or footer listeners by the type tag set
 * when it was created. The adapter owns the item list and its change notifications, while the
 * delegate owns the header and footer views.
 */
package com.zalvetec.support.ui.widget.recyclerview;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * wrapGetItemViewType and wrapOnBindViewHolder run only while no provider is set.
 * wrapOnCreateViewHolder also runs when a set provider does not support the requested view type.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder<T>> {

  /**
   * Splits adapter positions with H headers and N items: p < H is header p, p < H+N is data index
   * p-H, and anything later is footer p-H-N. For example, with 2 headers, 3 items and 1 footer,
   * positions 0-1 are headers, 2-4 are data 0-2 and 5 is footer 0.
   */
  protected static class ItemViewDelegateManager<T> implements AdapterItemViewDelegate<T> {

    private ArrayList<View> mHeaderViews = new ArrayList<>();
    private ArrayList<View> mFooterViews = new ArrayList<>();
    private BaseAdapter<T> mAdapter;
    private ItemViewHolderProvider<T> mItemViewHolderProvider;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnFooterClickListener mOnFooterClickListener;

    /**
     * These are tags stored on the holder and read by its click handler; they are not the view
     * types returned to RecyclerView.
     */
    static final int ITEM_TYPE_HEADER = -257;
    static final int ITEM_TYPE_FOOTER = -258;

    ItemViewDelegateManager(BaseAdapter<T> adapter) {
      this.mAdapter = adapter;
    }

    @Override
    public void setItemViewHolderFactory(ItemViewHolderProvider<T> provider) {
      mItemViewHolderProvider = provider;
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
      // Header and footer view types are the hash codes of their views
      BaseViewHolder<T> viewHolder = null;
      for (View headerView : mHeaderViews) {
        if (headerView.hashCode() == viewType) {
          viewHolder = new BaseViewHolder<T>(headerView)
            .setItemType(ITEM_TYPE_HEADER);
          break;
        }
      }

      if (viewHolder == null) {
        for (View footerView : mFooterViews) {
          if (footerView.hashCode() == viewType) {
            viewHolder = new BaseViewHolder<T>(footerView)
              .setItemType(ITEM_TYPE_FOOTER);
            break;
          }
        }
      }

      // A data row uses the provider only if it claims this view type, otherwise the subclass.
      if (viewHolder == null) {
        if (mItemViewHolderProvider != null
          && mItemViewHolderProvider.supportViewType(viewType)) {
          viewHolder = mItemViewHolderProvider.createViewHolder(parent, viewType);
        } else {
          viewHolder = mAdapter.wrapOnCreateViewHolder(parent, viewType);
        }
      }

      // The holder needs the adapter so its click handler can subtract the header and data counts.
      if (viewHolder != null) {
        viewHolder.setAdapter(this.mAdapter);
      }

      return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
      // The split into header, footer and data uses the holder's adapter position rather than the
      // position argument.
      int pos = holder.getAdapterPosition();
      if (isHeader(pos)) {
        holder.setPosition(pos);
        holder.setHeaderClickListener(mOnHeaderClickListener);
        return;
      }

      if (isFooter(pos)) {
        // Footer holders store their index among footers: with 2 headers and 3 items, adapter
        // position 6 becomes 6 - 5 = 1.
        holder.setPosition(pos - getFirstFooterPosition());
        holder.setFooterClickListener(mOnFooterClickListener);
        return;
      }

      int dataPosition = pos - getHeaderCount();
      T item = mAdapter.getItem(dataPosition);
      holder.setData(dataPosition, item);
      holder.setOnItemClickListener(mAdapter.getOnItemClickListener());
      holder.setOnItemLongClickListener(mAdapter.getOnItemLongClickListener());
      // The provider is used for binding whenever one is set; getItemViewType follows the same
      // choice.
      if (mItemViewHolderProvider != null) {
        mItemViewHolderProvider.refresh(holder, dataPosition, item);
      } else {
        mAdapter.wrapOnBindViewHolder(holder, dataPosition, item);
      }
    }

    @Override
    public int getItemViewType(int position) {
      if (isHeader(position)) {
        // For a header, the adapter position is also its index in the header list.
        return mHeaderViews.get(position).hashCode();
      }

      if (isFooter(position)) {
        return mFooterViews.get(position - getFirstFooterPosition()).hashCode();
      }

      int dataPosition = position - getHeaderCount();
      if (mItemViewHolderProvider != null) {
        return mItemViewHolderProvider.getItemViewType(dataPosition, mAdapter.getItem(dataPosition));
      }

      return mAdapter.wrapGetItemViewType(dataPosition);
    }


    @Override
    public boolean isHeader(int position) {
      boolean hasHeaders = getHeaderCount() != 0;
      return hasHeaders && position < getHeaderCount();
    }

    @Override
    public boolean isFooter(int position) {
      boolean hasFooters = mFooterViews.size() != 0;
      // No upper bound is checked, so every position at or past headers plus data counts as a
      // footer once any footer exists.
      return hasFooters && position >= getHeaderCount() + mAdapter.getCount();
    }

    @Override
    public void addHeader(View view) {
      addHeader(getHeaderCount(), view);
    }

    @Override
    public void addHeader(int position, View view) {
      // Null or already-added views are ignored, so each view appears once. An index outside
      // 0..size makes ArrayList.add throw IndexOutOfBoundsException.
      if (view == null || mHeaderViews.contains(view)) return;
      mHeaderViews.add(position, view);
      // A header's list index equals its adapter position, so no offset is needed.
      mAdapter.notifyItemInserted(position);
    }

    @Override
    public void removeHeader(View view) {
      // indexOf gives -1 for a view that was never added, which removeHeader(int) rejects.
      removeHeader(mHeaderViews.indexOf(view));
    }

    @Override
    public void removeHeader(int position) {
      if (position < 0 || position >= getHeaderCount()) return;
      mHeaderViews.remove(position);
      mAdapter.notifyItemRemoved(position);
    }

    @Override
    public void addFooter(View view) {
      addFooter(getFooterCount(), view);
    }

    @Override
    public void addFooter(int position, View view) {
      if (view == null || mFooterViews.contains(view)) return;
      mFooterViews.add(position, view);
      // After the add there is at least one footer, so the offset is headers plus data. For
      // example, with 2 headers and 10 items, a footer added at index 0 is announced at position
      // 12.
      mAdapter.notifyItemInserted(position + getFirstFooterPosition());
    }

    @Override
    public void removeFooter(View view) {
      // An unknown view yields -1 and is ignored by the range check.
      removeFooter(mFooterViews.indexOf(view));
    }

    @Override
    public void removeFooter(int position) {
      if (position < 0 || position >= getFooterCount()) return;
      mFooterViews.remove(position);
      // The row follows headers and data; getFirstFooterPosition gives -1 once the last footer is gone.
      mAdapter.notifyItemRemoved(position + getHeaderCount() + mAdapter.getCount());
    }

    @Override
    public int getHeaderCount() {
      return mHeaderViews.size();
    }

    @Override
    public int getFooterCount() {
      return mFooterViews.size();
    }

    @Override
    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
      mOnHeaderClickListener = listener;
    }

    @Override
    public void setOnFooterClickListener(OnFooterClickListener listener) {
      mOnFooterClickListener = listener;
    }

    /**
     * Returns -1 when there are no footers; each caller uses it only once a footer is known to
     * exist.
     */
    private int getFirstFooterPosition() {
      return mFooterViews.size() == 0 ? -1 : getHeaderCount() + mAdapter.getCount();
    }
  }

  /**
   * Holds the bound item and its index, a cache of child views, and a single click listener shared
   * by item, header and footer rows.
   */
  public static class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private BaseAdapter<T> mAdapter;
    private T item;
    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemLongClickListener<T> mOnItemLongClickListener;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnFooterClickListener mOnFooterClickListener;
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;
    /**
     * Holds the data index for item rows, the header index for headers and the footer index for
     * footers; it is NO_POSITION until bound.
     */
    private int position = RecyclerView.NO_POSITION;
    /**
     * Stays 0 for data rows; the delegate sets the header or footer tag when it creates the
     * holder.
     */
    private int itemType = 0;
    private SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View view) {
      super(view);
    }

    public BaseViewHolder(RecyclerView view, @LayoutRes int resource) {
      this(inflate(view, resource));
      // The RecyclerView's adapter is cast to BaseAdapter, which throws ClassCastException for
      // another adapter type; a null adapter leaves the field null.
      mAdapter = (BaseAdapter<T>) view.getAdapter();
    }

    void setAdapter(BaseAdapter<T> adapter) {
      this.mAdapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <VT extends View> VT getView(@IdRes int viewId) {
      return getView(viewId, null);
    }

    @SuppressWarnings("unchecked")
    public <VT extends View> VT getView(int viewId, Class<VT> tClass) {
      // The class check applies only to a cached view; on the first lookup, the found view goes
      // through the unchecked cast at the return.
      View view = tClass == null ? mViews.get(viewId) : tClass.cast(mViews.get(viewId));
      if (view == null) {
        view = itemView.findViewById(viewId);
        if (view != null) {
          // Only found views are cached, so a missing id is searched for again on every call.
          mViews.put(viewId, view);
        }
      }

      return (VT) view;
    }

    public void setTextView(int viewId, CharSequence text) {
      final TextView textView = getView(viewId, TextView.class);
      if (textView != null) {
        textView.setText(text);
      }
    }

    BaseViewHolder<T> setItemType(int type) {
      this.itemType = type;
      return this;
    }

    void setPosition(int position) {
      this.position = position;
    }

    public void setData(int pos, T item) {
      this.position = pos;
      this.item = item;
    }

    public void refresh(int type, T item) {
    }

    public T getItem() {
      return item;
    }

    void setOnItemClickListener(OnItemClickListener<T> listener) {
      // A null listener returns early and leaves any earlier one in place. The View listener is
      // installed once and reads the field when a click happens.
      if (listener == null) return;
      this.mOnItemClickListener = listener;
      initItemViewClickListener();
    }

    void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
      if (listener == null) return;
      this.mOnItemLongClickListener = listener;
      initItemViewLongClickListener();
    }

    void setHeaderClickListener(OnHeaderClickListener listener) {
      if (listener == null) return;
      this.mOnHeaderClickListener = listener;
      initItemViewClickListener();
    }

    void setFooterClickListener(OnFooterClickListener listener) {
      if (listener == null) return;
      this.mOnFooterClickListener = listener;
      initItemViewClickListener();
    }

    private void initItemViewLongClickListener() {
      if (mOnLongClickListener != null)
        return;
      // Created once per holder. It reads the position and item fields at press time, so after a
      // rebind it reports the new data.
      mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          mOnItemLongClickListener.onItemLongClick(v, position, item);
          // Returning true consumes the long press, so no click follows when the press is released.
          return true;
        }
      };

      itemView.setOnLongClickListener(mOnLongClickListener);
    }

    private void initItemViewClickListener() {
      if (mOnClickListener != null)
        return;
      mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Each branch recomputes position from getAdapterPosition at click time, so the reported
          // index reflects inserts and removals made since the last bind.
          switch (itemType) {
            case ItemViewDelegateManager.ITEM_TYPE_HEADER:
              position = getAdapterPosition();
              mOnHeaderClickListener.onHeaderClick(v, position);
              break;
            case ItemViewDelegateManager.ITEM_TYPE_FOOTER:
              position = getAdapterPosition();
              if (mAdapter != null) {
                // For example, with 1 header and 3 items, adapter position 5 gives footer 1.
                // Without an adapter, the raw adapter position is reported.
                position -= (mAdapter.getHeaderCount() + mAdapter.getCount());
              }
              mOnFooterClickListener.onFooterClick(v, position);
              break;
            default:
              // Data clicks report the adapter position minus the header count, the same index
              // getItem uses.
              position = getAdapterPosition() - mAdapter.getHeaderCount();
              mOnItemClickListener.onItemClick(v, position, item);
          }
        }
      };

      itemView.setOnClickListener(mOnClickListener);
    }

    public int getDataPosition() {
      return position;
    }

    public BaseAdapter<T> getAdapter() {
      return mAdapter;
    }

    private static View inflate(ViewGroup viewGroup, @LayoutRes int resource) {
      return LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, false);
    }
  }

  public interface ItemViewHolderProvider<T> {

    BaseViewHolder<T> createViewHolder(ViewGroup viewGroup, int viewType);

    int getItemViewType(int position, T t);

    void refresh(@NonNull BaseViewHolder<T> viewHolder, int position, @NonNull T t);

    boolean supportViewType(int viewType);
  }

  public interface OnFooterClickListener {
    void onFooterClick(View view, int position);
  }

  public interface OnHeaderClickListener {
    void onHeaderClick(View view, int position);
  }

  public interface OnItemLongClickListener<T> {
    void onItemLongClick(View view, int position, T data);
  }

  public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T data);
  }

  public interface AdapterItemViewDelegate<T> {

    void setItemViewHolderFactory(ItemViewHolderProvider<T> provider);

    BaseViewHolder<T> onCreateViewHolder(ViewGroup viewGroup, int viewType);

    void onBindViewHolder(BaseViewHolder<T> viewHolder, int position);

    int getItemViewType(int position);

    boolean isHeader(int position);

    boolean isFooter(int position);

    void addHeader(View view);

    void addHeader(int position, View view);

    void removeHeader(View view);

    void removeHeader(int position);

    void addFooter(View view);

    void addFooter(int position, View view);

    void removeFooter(View view);

    void removeFooter(int position);

    int getHeaderCount();

    int getFooterCount();

    void setOnHeaderClickListener(OnHeaderClickListener listener);

    void setOnFooterClickListener(OnFooterClickListener listener);
  }

  private Context mContext;
  private List<T> mItemList;
  /**
   * The notify flag used by the add, addAll and remove overloads that take no requestLayout
   * argument.
   */
  private boolean mNotifyOnChange = true;
  /**
   * Receives every create, bind, view-type, header and footer call made on the adapter.
   */
  private AdapterItemViewDelegate<T> mViewHolderManager;
  private OnItemClickListener<T> mOnItemClickListener;
  private OnItemLongClickListener<T> mOnItemLongClickListener;

  public BaseAdapter(Context context) {
    this.mContext = context;
    // Creates the list and the default delegate before any other method can reach them.
    innerInitAdapter();
  }

  @Override
  @NonNull
  public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return mViewHolderManager.onCreateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
    mViewHolderManager.onBindViewHolder(holder, position);
  }

  @Override
  public int getItemCount() {
    // Counts headers, then data, then footers, matching the order the delegate uses to split
    // positions.
    return getHeaderCount() + getCount() + getFooterCount();
  }

  @Override
  public int getItemViewType(int position) {
    return mViewHolderManager.getItemViewType(position);
  }

  protected abstract int wrapGetItemViewType(int position);

  protected abstract BaseViewHolder<T> wrapOnCreateViewHolder(ViewGroup viewGroup, int viewType);

  protected abstract void wrapOnBindViewHolder(BaseViewHolder<T> holder, int position, T data);

  private void innerInitAdapter() {
    mItemList = new ArrayList<>();
    mViewHolderManager = new ItemViewDelegateManager<T>(this);
  }


  public Context getContext() {
    return mContext;
  }

  public void addHeader(View view) {
    mViewHolderManager.addHeader(view);
  }

  public void addHeader(int position, View view) {
    mViewHolderManager.addHeader(position, view);
  }

  public void removeHeader(View view) {
    mViewHolderManager.removeHeader(view);
  }

  public void addFooter(View view) {
    mViewHolderManager.addFooter(view);
  }

  public void addFooter(int position, View view) {
    mViewHolderManager.addFooter(position, view);
  }

  public void removeFooter(View view) {
    mViewHolderManager.removeFooter(view);
  }

  public int getHeaderCount() {
    return mViewHolderManager.getHeaderCount();
  }

  public int getFooterCount() {
    return mViewHolderManager.getFooterCount();
  }

  public boolean isHeader(int position) {
    return mViewHolderManager.isHeader(position);
  }

  public boolean isFooter(int position) {
    return mViewHolderManager.isFooter(position);
  }

  @Deprecated
  public int getDataCount() {
    return getCount();
  }

  /**
   * Later calls go only to the new delegate, so the headers, footers, provider and header or
   * footer listeners held by the previous one no longer take part.
   */
  public void setViewHolderManager(AdapterItemViewDelegate<T> manager) {
    mViewHolderManager = manager;
  }

  public int getCount() {
    return mItemList.size();
  }

  public List<T> getItems() {
    // Returns the live list; changes made through it send no notifications.
    return mItemList;
  }

  public T getItem(int position) {
    // An out-of-range index returns null instead of throwing.
    return position >= 0 && position < getCount() ? mItemList.get(position) : null;
  }

  public int getPosition(T item) {
    return mItemList.indexOf(item);
  }

  public void setNotifyOnChange(boolean notifyOnChange) {
    this.mNotifyOnChange = notifyOnChange;
  }

  /**
   * Always notifies, whatever mNotifyOnChange is set to.
   */
  public void setAll(Collection<T> data) {
    mItemList.clear();
    if (data != null && !data.isEmpty())
      mItemList.addAll(data);

    notifyDataSetChanged();
  }

  public void addAll(Collection<T> data) {
    addAll(getCount(), data, mNotifyOnChange);
  }

  public void addAll(int location, Collection<T> data) {
    addAll(location, data, mNotifyOnChange);
  }

  public void addAll(Collection<T> data, boolean requestLayout) {
    addAll(getCount(), data, requestLayout);
  }

  /**
   * Null or empty data changes nothing and sends no notification. A location outside 0..count
   * makes ArrayList.addAll throw.
   */
  public void addAll(int location, Collection<T> data, boolean requestLayout) {
    if (data == null || data.isEmpty()) return;
    mItemList.addAll(location, data);
    if (requestLayout) {
      notifyDataSetChanged();
    }
  }

  public void add(T item) {
    add(getCount(), item);
  }

  public void add(T item, boolean requestLayout) {
    add(getCount(), item, requestLayout);
  }

  public void add(int location, T item) {
    add(location, item, mNotifyOnChange);
  }

  public void add(int location, T item, boolean requestLayout) {
    // A null item is ignored.
    if (item == null) return;
    mItemList.add(location, item);
    if (requestLayout) {
      notifyDataSetChanged();
    }
  }

  public void remove(int location) {
    remove(location, mNotifyOnChange);
  }

  /**
   * With 1 header and 5 items, removing location 1 leaves 4 and notifies removal at 2. Since 4 > 1
   * and 1 <= 3, rows 2..4 are then rebound so their stored data positions shift down. With 1 or 0
   * items left, the whole set is refreshed.
   */
  public void remove(int location, boolean requestLayout) {
    if (location < 0 || location >= getCount()) return;
    mItemList.remove(location);
    if (requestLayout) {
      notifyItemRemoved(getHeaderCount() + location);
      if (getCount() > 1) {
        if (location <= getCount() - 1)
          notifyItemRangeChanged(getHeaderCount() + location, getCount() - location);
      } else {
        notifyDataSetChanged();
      }
    }
  }

  public void remove(T item) {
    remove(item, mNotifyOnChange);
  }

  public void remove(T item, boolean requestLayout) {
    // Removes the first item equal to this one, since the lookup uses indexOf.
    if (item == null || !mItemList.contains(item)) return;
    remove(getPosition(item), requestLayout);
  }

  public void setItemViewHolderProvider(ItemViewHolderProvider<T> provider) {
    mViewHolderManager.setItemViewHolderFactory(provider);
  }

  public void setOnItemClickListener(OnItemClickListener<T> listener) {
    // The delegate reads this when it binds a row, so rows already bound receive a new listener
    // only on their next bind.
    this.mOnItemClickListener = listener;
  }

  public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
    this.mOnItemLongClickListener = listener;
  }

  public void setOnHeaderClickListener(OnHeaderClickListener listener) {
    mViewHolderManager.setOnHeaderClickListener(listener);
  }

  public void setOnFooterClickListener(OnFooterClickListener listener) {
    mViewHolderManager.setOnFooterClickListener(listener);
  }

  /**
   * Read by the delegate when it binds a data row.
   */
  OnItemClickListener<T> getOnItemClickListener() {
    return this.mOnItemClickListener;
  }

  OnItemLongClickListener<T> getOnItemLongClickListener() {
    return mOnItemLongClickListener;
  }
}
