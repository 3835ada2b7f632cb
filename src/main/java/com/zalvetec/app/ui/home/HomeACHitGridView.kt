/*
 * Displays WeekItem entries in a four-column grid through a LoadMoreAdapter backed by a
 * BindingItemProvider. setupView runs from init and wires the layout manager, provider, adapter
 * and spacing. Callers then supply the list, lifecycle owner and action listener, which are stored
 * on the adapter and provider.
 */
package com.zalvetec.app.ui.home

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.zalvetec.app.R
import com.zalvetec.app.base.ui.BindingItemProvider
import com.zalvetec.app.base.ui.widget.ZalvetecGridLayoutManager
import com.zalvetec.app.base.ui.widget.ItemOffsetDecoration
import com.zalvetec.app.base.ui.widget.LoadMoreAdapter
import com.zalvetec.app.binding.WeekGridItemBinding
import com.zalvetec.app.repository.remote.model.bean.WeekItem
import com.zalvetec.app.ui.holder.ViewHolderFactories
import com.zalvetec.support.ui.ActionListener

class HomeACHitGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    /**
     * The lateinit fields declared below have no initializers, so the values setupView assigns
     * here are kept.
     */
    init {
        setupView()
    }

    private lateinit var mAdapter: LoadMoreAdapter<WeekItem>

    private lateinit var provider: BindingItemProvider<WeekItem, WeekGridItemBinding>

    private fun setupView() {
        layoutManager = ZalvetecGridLayoutManager(context, 4)
        provider = BindingItemProvider()
        provider.builder = ViewHolderFactories.weekGridFactory()
        mAdapter = LoadMoreAdapter(context, provider)
        mAdapter.addDecoration = false
        // Spacing is read from a dimension resource in pixels, so it scales with screen density.
        val offset = resources.getDimensionPixelSize(R.dimen.item_offset_6dp)
        addItemDecoration(ItemOffsetDecoration(offset))
        adapter = mAdapter
    }

    /**
     * Replaces the whole grid contents; a null list is passed straight through to setAll.
     */
    fun setDataList(list: ArrayList<WeekItem>?) {
        mAdapter.setAll(list)
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        provider.lifecycleOwner = owner
    }

    fun setActionListener(l: ActionListener) {
        provider.actionListener = l
    }
}
