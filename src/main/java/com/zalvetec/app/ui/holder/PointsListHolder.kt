/*
 * Adapts a PointsListItem to a PointsListItemBinding by setting its item variable. It overrides no
 * setActionListener, so that call falls through to the base BindingWrapper.
 */
package com.zalvetec.app.ui.holder

import android.arch.lifecycle.LifecycleOwner
import android.view.View
import com.zalvetec.app.base.ui.BindingWrapper
import com.zalvetec.app.binding.PointsListItemBinding
import com.zalvetec.app.repository.remote.model.bean.PointsListItem

class PointsListHolder(
  val binding: PointsListItemBinding,
  override val root: View = binding.root
) : BindingWrapper<PointsListItem, PointsListItemBinding>() {

  override fun setLifecycleOwner(owner: LifecycleOwner) {
    binding.setLifecycleOwner(owner)
  }

  /**
   * position is ignored; the binding's own expressions render everything from item.
   */
  override fun bind(position: Int, data: PointsListItem) {
    binding.item = data
  }
}
