/*
 * Adapter that asks its LoadMoreListener for more items when the list is flung toward its end
 * while the last item is visible. It does not ask while a load is running or after all data is
 * loaded. On attach, it sets a LinearLayoutManager if none is set, can add spacing, records each
 * fling's velocity and installs the auto-load scroll listener. Callers own isLoading and
 * isFinished and must update them around each load.
 */
package com.zalvetec.app.base.ui.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.zalvetec.support.extension.isContentOverView
import com.zalvetec.support.ui.widget.recyclerview.BaseAdapter

class LoadMoreAdapter<T>(context: Context,
                         provider: BaseAdapter.ItemViewHolderProvider<T>? = null,
                         collection: Collection<T>? = null) : BaseAdapter<T>(context) {

    interface LoadMoreListener {
        fun onLoadMore()
    }

    var loadMoreListener: LoadMoreListener? = null

    /**
     * Vertical velocity of the latest fling; a positive value means the list moves toward its end.
     */
    private var lastFlingVelocity = 0

    init {
        collection?.also { addAll(it) }
        setItemViewHolderProvider(provider)
        setHasStableIds(true)
    }

    /**
     * While true, no further load is requested; the caller sets it when a load starts and clears
     * it when the load ends.
     */
    var isLoading = false

    var isFinished = false

    private var layoutManager: LinearLayoutManager? = null

    var addDecoration = true

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }

        if (addDecoration) recyclerView.addItemDecoration(SpacingItemDecoration())

        recyclerView.setOnFlingListener(object : RecyclerView.OnFlingListener() {
            // Only records the velocity; returning false leaves the fling to RecyclerView.
            override fun onFling(velocityX: Int, velocityY: Int) = false.also { lastFlingVelocity = velocityY }
        })

        // An existing layout manager that is not a LinearLayoutManager makes this cast throw.
        layoutManager = recyclerView.layoutManager as LinearLayoutManager

        recyclerView.addOnScrollListener(object : AutoLoadScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A fling toward the end can request a load as soon as it starts settling, as well
                // as through the inherited onScrolled path.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && lastFlingVelocity > 0) {
                    if (!recyclerView.isContentOverView) return // 若实体内容未超出Bounds则禁止自动加载更多

                    if (shouldAutoLoad()) autoLoad()
                }
            }

            // The last visible position must be the final item, for example position 19 with 20
            // items.
            override fun shouldAutoLoad() = !isLoading && !isFinished
                    && layoutManager!!.findLastVisibleItemPosition() == getCount() - 1 // 当前显示在最后一条

            override fun autoLoad() {
                loadMoreListener?.onLoadMore()
            }
        })
    }

    /**
     * The position itself serves as the stable id.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun wrapOnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T>? = null

    override fun wrapOnBindViewHolder(holder: BaseViewHolder<T>, position: Int, item: T) {
    }

    override fun wrapGetItemViewType(position: Int) = 0
}
