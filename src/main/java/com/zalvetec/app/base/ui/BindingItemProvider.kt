/*
 * Adapter item provider that serves a single view type, 0, built from data-binding wrappers. Each
 * holder is made by the WrapperFactory, given the shared action listener and lifecycle owner, and
 * then bound through BindingViewHolder.
 */
package com.zalvetec.app.base.ui

import android.arch.lifecycle.LifecycleOwner
import android.databinding.ViewDataBinding
import android.view.ViewGroup
import com.zalvetec.support.ui.ActionListener
import com.zalvetec.support.ui.widget.recyclerview.BaseAdapter

class BindingItemProvider<T, D : ViewDataBinding> : BaseAdapter.ItemViewHolderProvider<T> {

    override fun supportViewType(viewType: Int): Boolean {
        return viewType == 0
    }

    override fun createViewHolder(parent: ViewGroup?, viewType: Int): BaseAdapter.BaseViewHolder<T> {
        val wrapper = builder.createWrapper(parent)
        wrapper.setActionListener(actionListener)
        wrapper.setLifecycleOwner(lifecycleOwner)
        return BindingViewHolder(wrapper)
    }

    override fun refresh(holder: BaseAdapter.BaseViewHolder<T>, position: Int, item: T) {
        (holder as BindingViewHolder<T, D>).refresh(position, item)
    }

    override fun getItemViewType(position: Int, item: T): Int {
        return 0
    }

    /**
     * All three must be set before the first createViewHolder, or an
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var actionListener: ActionListener
    lateinit var lifecycleOwner: LifecycleOwner
    lateinit var builder: WrapperFactory<T, D>

    interface WrapperFactory<T, D : ViewDataBinding> {

        fun createWrapper(parent: ViewGroup?): BindingWrapper<T, D>

    }
}
