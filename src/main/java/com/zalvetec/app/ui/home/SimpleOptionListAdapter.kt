/*
 * Lists one line of text per item and handles every row's click in the adapter itself. Resource
 * items show their name, EpisodeListItem items show their episode, and anything else shows a
 * numbered label. In selectable mode, a click stores the selected index (the row's tag minus
 * positionOffset), rebinds every row so the highlight moves, and notifies the ActionListener.
 * Otherwise the click goes through AppApplication.allowClick first. Holders receive the adapter's
 * offset and selectable flag at creation and again on every bind, so later setter calls take
 * effect on the next bind.
 */
package com.zalvetec.app.ui.home

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalvetec.app.R
import com.zalvetec.app.util.getColorCompat
import com.zalvetec.app.repository.remote.model.Resource
import com.zalvetec.app.repository.remote.model.bean.EpisodeListItem
import com.zalvetec.support.component.AppApplication
import com.zalvetec.support.ui.ActionListener
import com.zalvetec.support.ui.widget.recyclerview.BaseAdapter

class SimpleOptionListAdapter<T>(context: Context) :
  BaseAdapter<T>(context),
  View.OnClickListener {

  class SimpleOptionViewHolder<T>(
    recyclerView: RecyclerView,
    viewId: Int,
    highlightSelected: Boolean,
    positionOffset: Int
  ) :
    BaseViewHolder<T>(
        recyclerView,
        R.layout.simple_item_layout
    ) {

    /**
     * These are per-holder copies of the adapter's settings, overwritten by wrapOnBindViewHolder
     * on every bind.
     */
    private var highlightSelected = highlightSelected
    private var positionOffset = positionOffset

    fun setPositionOffset(positionOffset: Int) {
      this.positionOffset = positionOffset
    }

    fun setHighlightSelected(highlightSelected: Boolean) {
      this.highlightSelected = highlightSelected
    }

    init {
      if (viewId != -1) {
        itemView.id = viewId
      }
      // The holder's adapter is this SimpleOptionListAdapter, which receives every row click.
      itemView.setOnClickListener(adapter as View.OnClickListener)
    }

    override fun refresh(
      position: Int,
      item: T?
    ) {
      // The tag holds the adapter position; onClick reads it to compute the selected index.
      itemView.tag = position
      val title = when (item) {
        is Resource -> item.name
        is EpisodeListItem -> item.episode
        else -> {
          // The fallback label is 1-based, so the item at position 0 is formatted with 1.
          AppApplication.applicationContext()
              .getString(
                  R.string.video_source_format_text,
                  position + 1
              )
        }
      }
      (itemView as TextView).apply {
        // When highlighting is off, text color and background are not set here at all.
        if (highlightSelected) {
          if (isSelectedPosition(position)) {
            setTextColor(getColorCompat(android.R.color.white))
            itemView.setBackgroundResource(R.drawable.round_rect_small_corner_primary_bg)
          } else {
            setTextColor(getColorCompat(R.color.text_color))
            itemView.setBackgroundResource(R.drawable.round_rect_border_light_grey)
          }
        }
        text = title
      }
    }

    private fun isSelectedPosition(position: Int): Boolean {
      return (adapter as SimpleOptionListAdapter<T>).let {
        // For example, with selectedPosition 2 and positionOffset 1, the row at position 3 is
        // highlighted.
        it.getSelectedPosition() + this.positionOffset == position
      }
    }
  }

  private var actionListener: ActionListener? = null

  fun setActionListener(actionListener: ActionListener?) {
    this.actionListener = actionListener
  }

  private var defaultViewId: Int = -1

  fun setDefaultViewId(defaultViewId: Int) {
    this.defaultViewId = defaultViewId
  }

  // subtracted from a clicked item's position to get the selected index
  private var positionOffset = 0

  private var selectable = false

  fun setSelectable(selectable: Boolean) {
    this.selectable = selectable
  }

  /**
   * This starts at 0, so before any click the row at position 0 plus the offset is highlighted
   * when selectable.
   */
  private var selectedPosition = 0

  fun getSelectedPosition() = selectedPosition

  fun setSelectedPosition(selectedPosition: Int) {
    this.selectedPosition = selectedPosition
  }

  fun setPositionOffset(positionOffset: Int) {
    this.positionOffset = positionOffset
  }

  /**
   * Every row uses the same holder type.
   */
  override fun wrapGetItemViewType(
    position: Int
  ) = 0

  override fun wrapOnCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ) = SimpleOptionViewHolder<T>(
      parent as RecyclerView,
      defaultViewId, selectable, positionOffset
  )

  override fun wrapOnBindViewHolder(
    holder: BaseViewHolder<T>?,
    position: Int,
    item: T?
  ) {
    holder?.apply {
      (this as SimpleOptionViewHolder<T>).setPositionOffset(this@SimpleOptionListAdapter.positionOffset)
      setHighlightSelected(this@SimpleOptionListAdapter.selectable)
      refresh(position, item)
    }
  }

  /**
   * In selectable mode, clicks skip the allowClick check. For example, tag 3 with offset 1 selects
   * index 2. A view without an Int tag still notifies the listener but leaves the selection
   * unchanged.
   */
  override fun onClick(
    v: View?
  ) {
    v?.apply {
      if (selectable) {
        if (this.tag is Int) {
          selectedPosition = this.tag as Int - positionOffset
          notifyDataSetChanged()
        }
        actionListener?.onClickAction(this)
      }
      if (!selectable) {
        if (AppApplication.allowClick(this)) {
          actionListener?.onClickAction(this)
        }
      }
    }
  }
}
