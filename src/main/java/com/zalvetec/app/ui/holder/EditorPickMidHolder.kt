/*
 * Adapts a PickUpItem to an EditorPickItemMidBinding, writing episode text built from the holder's
 * resType into the title view. The holder keeps resType for its whole life, so every item bound
 * through it uses the same value.
 */
package com.zalvetec.app.ui.holder

import android.arch.lifecycle.LifecycleOwner
import android.view.View
import com.zalvetec.app.base.ui.BindingWrapper
import com.zalvetec.app.binding.EditorPickItemMidBinding
import com.zalvetec.app.repository.remote.model.bean.PickUpItem
import com.zalvetec.support.ui.ActionListener

class EditorPickMidHolder(
  val binding: EditorPickItemMidBinding,
  override val root: View = binding.root,
  private val resType: Int = 257
) : BindingWrapper<PickUpItem, EditorPickItemMidBinding>() {
  override fun setActionListener(listener: ActionListener) {
    binding.listener = listener
  }

  override fun setLifecycleOwner(owner: LifecycleOwner) {
    binding.setLifecycleOwner(owner)
  }

  /**
   * The title text set here comes from buildEpisodeText(resType) on the item just stored in the
   * binding, not from a binding expression.
   */
  override fun bind(position: Int, data: PickUpItem) {
    binding.pickUpItem = data
    binding.title.text = binding.pickUpItem!!.buildEpisodeText(resType)
    binding.image.setImageURI(data.imgUrl)
  }
}
