/*
 * View holder that uses the wrapper's root as its item view and hands each refresh to the
 * wrapper's bind.
 */
package com.zalvetec.app.base.ui

import android.databinding.ViewDataBinding
import com.zalvetec.support.ui.widget.recyclerview.BaseAdapter

class BindingViewHolder<T, D : ViewDataBinding>(bindWrapper: BindingWrapper<T, D>) : BaseAdapter.BaseViewHolder<T>(bindWrapper.root) {

    private val wrapper = bindWrapper

    override fun refresh(position: Int, item: T) {
        wrapper.bind(position, item)
    }

}
