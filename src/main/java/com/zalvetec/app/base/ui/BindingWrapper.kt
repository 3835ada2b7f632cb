/*
 * Base for binding wrappers: subclasses supply root and override bind. The hooks do nothing by
 * default, and the provider calls both setters once, when the holder is created.
 */
package com.zalvetec.app.base.ui

import android.arch.lifecycle.LifecycleOwner
import android.databinding.ViewDataBinding
import android.view.View
import com.zalvetec.support.ui.ActionListener

abstract class BindingWrapper<T,D : ViewDataBinding> {

    abstract val root: View

    open fun setActionListener(listener: ActionListener) {

    }

    open fun setLifecycleOwner(owner: LifecycleOwner) {

    }

    open fun bind(position: Int, item: T) {

    }

}
