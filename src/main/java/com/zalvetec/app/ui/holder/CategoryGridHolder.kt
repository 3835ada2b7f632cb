/*
 * Adapts a BriefItem to a CategoryGridItemBinding for a grid cell, with the binding's root as the
 * cell view. State lives only in the binding, so reusing the holder for another item just needs
 * another bind call.
 */
package com.zalvetec.app.ui.holder

import android.arch.lifecycle.LifecycleOwner
import android.view.View
import com.zalvetec.app.base.ui.BindingWrapper
import com.zalvetec.app.binding.CategoryGridItemBinding
import com.zalvetec.app.repository.remote.model.BriefItem
import com.zalvetec.support.ui.ActionListener

class CategoryGridHolder(
  val binding: CategoryGridItemBinding,
  override val root: View = binding.root
) : BindingWrapper<BriefItem, CategoryGridItemBinding>() {
  override fun setActionListener(listener: ActionListener) {
    binding.listener = listener
  }

  override fun setLifecycleOwner(owner: LifecycleOwner) {
    binding.setLifecycleOwner(owner)
  }

  /**
   * Sets the item variable on the binding, then loads imgUrl into the image view directly.
   */
  override fun bind(position: Int, data: BriefItem) {
    binding.briefItem = data
    binding.image.setImageURI(data.imgUrl)
  }
}
