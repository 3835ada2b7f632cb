/*
 * Adapts a WeekItem to a WeekGridItemBinding for a grid cell, with the binding's root as the cell
 * view. The caller wires the listener and lifecycle owner, then calls bind for each item.
 */
package com.zalvetec.app.ui.holder

import android.arch.lifecycle.LifecycleOwner
import android.view.View
import com.zalvetec.app.base.ui.BindingWrapper
import com.zalvetec.app.binding.WeekGridItemBinding
import com.zalvetec.app.repository.remote.model.bean.WeekItem
import com.zalvetec.support.ui.ActionListener

class WeekGridHolder(
  val binding: WeekGridItemBinding,
  override val root: View = binding.root
) : BindingWrapper<WeekItem, WeekGridItemBinding>() {
  override fun setActionListener(listener: ActionListener) {
    binding.listener = listener
  }

  override fun setLifecycleOwner(owner: LifecycleOwner) {
    binding.setLifecycleOwner(owner)
  }

  /**
   * Stores the item on the binding and loads its imgUrl into the image view directly.
   */
  override fun bind(position: Int, data: WeekItem) {
    binding.item = data
    binding.image.setImageURI(data.imgUrl)
  }
}
