/*
 * Supplies the WrapperFactory objects that a BindingItemProvider uses to build its cell holders,
 * one factory type for each holder in this package. Every factory follows the same path:
 * createWrapper calls inflate, which inflates the matching generated binding against the given
 * parent without attaching it, then wraps it in the holder. The PickUpItem factories also carry a
 * resType, which they copy into every holder they create, and from there it reaches
 * buildEpisodeText. Each accessor returns a new factory instance, so callers share no state
 * through this object.
 */
package com.zalvetec.app.ui.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvetec.app.base.ui.BindingItemProvider
import com.zalvetec.app.base.ui.BindingWrapper
import com.zalvetec.app.binding.AnimeCollectionItemBinding
import com.zalvetec.app.binding.CategoryGridItemBinding
import com.zalvetec.app.binding.CollectionListItemBinding
import com.zalvetec.app.binding.EditorPickItemMidBinding
import com.zalvetec.app.binding.PointsListItemBinding
import com.zalvetec.app.binding.SimilarAnimeItemBinding
import com.zalvetec.app.binding.WeekGridItemBinding
import com.zalvetec.app.repository.remote.model.BriefItem
import com.zalvetec.app.repository.remote.model.bean.PickUpItem
import com.zalvetec.app.repository.remote.model.bean.PointsListItem
import com.zalvetec.app.repository.remote.model.bean.WeekItem

object ViewHolderFactories {

  /**
   * Chains to pickUpFactory with 258, so defaultPickUpFactory() builds holders whose episode text
   * is built with 258, while pickUpFactory() with no argument falls back to 257.
   */
  fun defaultPickUpFactory(): BindingItemProvider.WrapperFactory<PickUpItem, EditorPickItemMidBinding> =
    this.pickUpFactory(258)

  fun pickUpFactory(resType: Int = 257): BindingItemProvider.WrapperFactory<PickUpItem, EditorPickItemMidBinding> =
    EditorPickMidHolderFactory(resType)

  fun categoryGridFactory(): BindingItemProvider.WrapperFactory<BriefItem, CategoryGridItemBinding> =
    CategoryGridHolderFactory()

  /**
   * There is no default here, so callers must always pick the resType that every
   * CollectionListHolder from this factory will use.
   */
  fun collectionListFactory(resType: Int): BindingItemProvider.WrapperFactory<PickUpItem, CollectionListItemBinding> =
    CollectionListHolderFactory(resType)

  fun weekGridFactory(): BindingItemProvider.WrapperFactory<WeekItem, WeekGridItemBinding> =
    WeekGridHolderFactory()

  fun animeCollectionFactory(): BindingItemProvider.WrapperFactory<BriefItem, AnimeCollectionItemBinding> =
    AnimeCollectionHolderFactory()

  fun similarAnimeFactory(): BindingItemProvider.WrapperFactory<BriefItem, SimilarAnimeItemBinding> =
    SimilarAnimeHolderFactory()

  fun pointsListFactory(): BindingItemProvider.WrapperFactory<PointsListItem, PointsListItemBinding> =
    PointsListHolderFactory()

  class EditorPickMidHolderFactory(
    private val resType: Int
  ) : BindingItemProvider.WrapperFactory<PickUpItem, EditorPickItemMidBinding> {
    // createWrapper returns the general BindingWrapper type, while inflate returns the concrete
    // holder, for callers that need the binding itself.
    override fun createWrapper(group: ViewGroup?): BindingWrapper<PickUpItem, EditorPickItemMidBinding> {
      return inflate(group)
    }

    // The parent is passed only for layout parameters; attachToParent is false, so the inflated
    // view is not added to the group here. A null group also means a null context goes to
    // LayoutInflater.from.
    fun inflate(group: ViewGroup?): EditorPickMidHolder {
      return EditorPickMidHolder(
        EditorPickItemMidBinding.inflate(
          LayoutInflater.from(group?.context), group, false
        ), resType = resType
      )
    }
  }

  class CategoryGridHolderFactory :
    BindingItemProvider.WrapperFactory<BriefItem, CategoryGridItemBinding> {
    override fun createWrapper(group: ViewGroup?): BindingWrapper<BriefItem, CategoryGridItemBinding> {
      return inflate(group)
    }

    fun inflate(group: ViewGroup?): CategoryGridHolder {
      return CategoryGridHolder(
        CategoryGridItemBinding.inflate(
          LayoutInflater.from(group?.context), group, false
        )
      )
    }
  }

  class CollectionListHolderFactory(private val resType: Int) :
    BindingItemProvider.WrapperFactory<PickUpItem, CollectionListItemBinding> {
    override fun createWrapper(group: ViewGroup?): BindingWrapper<PickUpItem, CollectionListItemBinding> {
      return inflate(group)
    }

    /**
     * Same inflation as the other factories; the stored resType goes to the holder's named resType
     * parameter so that the root default stays in place.
     */
    fun inflate(group: ViewGroup?): CollectionListHolder {
      return CollectionListHolder(
        CollectionListItemBinding.inflate(
          LayoutInflater.from(group?.context), group, false
        ), resType = resType
      )
    }
  }

  class WeekGridHolderFactory :
    BindingItemProvider.WrapperFactory<WeekItem, WeekGridItemBinding> {
    override fun createWrapper(group: ViewGroup?): BindingWrapper<WeekItem, WeekGridItemBinding> {
      return inflate(group)
    }

    fun inflate(group: ViewGroup?): WeekGridHolder {
      return WeekGridHolder(
        WeekGridItemBinding.inflate(
          LayoutInflater.from(group?.context), group, false
        )
      )
    }
  }

  class AnimeCollectionHolderFactory :
    BindingItemProvider.WrapperFactory<BriefItem, AnimeCollectionItemBinding> {
    override fun createWrapper(group: ViewGroup?): BindingWrapper<BriefItem, AnimeCollectionItemBinding> {
      return inflate(group)
    }

    fun inflate(group: ViewGroup?): AnimeCollectionHolder {
      return AnimeCollectionHolder(
        AnimeCollectionItemBinding.inflate(
          LayoutInflater.from(group?.context), group, false
        )
      )
    }
  }

  class SimilarAnimeHolderFactory :
    BindingItemProvider.WrapperFactory<BriefItem, SimilarAnimeItemBinding> {
    override fun createWrapper(group: ViewGroup?): BindingWrapper<BriefItem, SimilarAnimeItemBinding> {
      return inflate(group)
    }

    fun inflate(group: ViewGroup?): SimilarAnimeHolder {
      return SimilarAnimeHolder(
        SimilarAnimeItemBinding.inflate(
          LayoutInflater.from(group?.context), group, false
        )
      )
    }
  }

  class PointsListHolderFactory :
    BindingItemProvider.WrapperFactory<PointsListItem, PointsListItemBinding> {
    override fun createWrapper(group: ViewGroup?): BindingWrapper<PointsListItem, PointsListItemBinding> {
      return inflate(group)
    }

    /**
     * Builds a PointsListHolder, whose root comes from the binding's default root.
     */
    fun inflate(group: ViewGroup?): PointsListHolder {
      return PointsListHolder(
        PointsListItemBinding.inflate(
          LayoutInflater.from(group?.context), group, false
        )
      )
    }
  }
}
