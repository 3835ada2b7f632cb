package com.zalvetec.app.ui.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvetec.app.base.ui.BindingItemProvider
import com.zalvetec.app.base.ui.BindingWrapper
import com.zalvetec.app.binding.AnimeCollectionItemLayoutBinding
import com.zalvetec.app.binding.CategoryGridItemLayoutBinding
import com.zalvetec.app.binding.CollectionListItemLayoutBinding
import com.zalvetec.app.binding.EditorPickItemMidLayouBinding
import com.zalvetec.app.binding.PointsListItemLayoutBinding
import com.zalvetec.app.binding.SimilarAnimeItemLayoutBinding
import com.zalvetec.app.binding.WeekGridItemLayoutBinding
import com.zalvetec.app.repository.remote.model.BriefItem
import com.zalvetec.app.repository.remote.model.bean.PickUpItem
import com.zalvetec.app.repository.remote.model.bean.PointsListItem
import com.zalvetec.app.repository.remote.model.bean.WeekItem

object ViewHolderFactories {

  fun defaultPickUpFactory(): BindingItemProvider.WrapperFactory<PickUpItem, EditorPickItemMidLayouBinding> =
    this.pickUpFactory(258)

  fun pickUpFactory(index: Int = 257): BindingItemProvider.WrapperFactory<PickUpItem, EditorPickItemMidLayouBinding> =
    EditorPickMidHolderFactory(index)

  fun categoryGridFactory(): BindingItemProvider.WrapperFactory<BriefItem, CategoryGridItemLayoutBinding> =
    CategoryGridHolderFactory()

  fun collectionListFactory(index: Int): BindingItemProvider.WrapperFactory<PickUpItem, CollectionListItemLayoutBinding> =
    CollectionListHolderFactory(index)

  fun weekGridFactory(): BindingItemProvider.WrapperFactory<WeekItem, WeekGridItemLayoutBinding> =
    WeekGridHolderFactory()

  fun animeCollectionFactory(): BindingItemProvider.WrapperFactory<BriefItem, AnimeCollectionItemLayoutBinding> =
    AnimeCollectionHolderFactory()

  fun similarAnimeFactory(): BindingItemProvider.WrapperFactory<BriefItem, SimilarAnimeItemLayoutBinding> =
    SimilarAnimeHolderFactory()

  fun pointsListFactory(): BindingItemProvider.WrapperFactory<PointsListItem, PointsListItemLayoutBinding> =
    PointsListHolderFactory()

  class EditorPickMidHolderFactory(
    private val index: Int
  ) : BindingItemProvider.WrapperFactory<PickUpItem, EditorPickItemMidLayouBinding> {
    override fun createWrapper(group: ViewGroup?): BindingWrapper<PickUpItem, EditorPickItemMidLayouBinding> {
      return inflate(group)
    }

    fun inflate(group: ViewGroup?): EditorPickMidHolder {
      return EditorPickMidHolder(
        EditorPickItemMidLayouBinding.inflate(
          LayoutInflater.from(group?.context), group, false
        ), index = index
      )
    }
  }

  class CategoryGridHolderFactory :
    BindingItemProvider.WrapperFactory<BriefItem, CategoryGridItemLayoutBinding> {
    override fun createWrapper(group: ViewGroup?): BindingWrapper<BriefItem, CategoryGridItemLayoutBinding> {
      return inflate(group)
    }

    fun inflate(group: ViewGroup?): CategoryGridHolder {
      return CategoryGridHolder(
        CategoryGridItemLayoutBinding.inflate(
          LayoutInflater.from(group?.context), group, false
        )
      )
    }
  }

  class CollectionListHolderFactory(private val index: Int) :
    BindingItemProvider.WrapperFactory<PickUpItem, CollectionListItemLayoutBinding> {
    override fun createWrapper(group: ViewGroup?): BindingWrapper<PickUpItem, CollectionListItemLayoutBinding> {
      return inflate(group)
    }

    fun inflate(group: ViewGroup?): CollectionListHolder {
      return CollectionListHolder(
        CollectionListItemLayoutBinding.inflate(
          LayoutInflater.from(group?.context), group, false
        ), index = index
      )
    }
  }

  class WeekGridHolderFactory :
    BindingItemProvider.WrapperFactory<WeekItem, WeekGridItemLayoutBinding> {
    override fun createWrapper(group: ViewGroup?): BindingWrapper<WeekItem, WeekGridItemLayoutBinding> {
      return inflate(group)
    }

    fun inflate(group: ViewGroup?): WeekGridHolder {
      return WeekGridHolder(
        WeekGridItemLayoutBinding.inflate(
          LayoutInflater.from(group?.context), group, false
        )
      )
    }
  }

  class AnimeCollectionHolderFactory :
    BindingItemProvider.WrapperFactory<BriefItem, AnimeCollectionItemLayoutBinding> {
    override fun createWrapper(group: ViewGroup?): BindingWrapper<BriefItem, AnimeCollectionItemLayoutBinding> {
      return inflate(group)
    }

    fun inflate(group: ViewGroup?): AnimeCollectionHolder {
      return AnimeCollectionHolder(
        AnimeCollectionItemLayoutBinding.inflate(
          LayoutInflater.from(group?.context), group, false
        )
      )
    }
  }

  class SimilarAnimeHolderFactory :
    BindingItemProvider.WrapperFactory<BriefItem, SimilarAnimeItemLayoutBinding> {
    override fun createWrapper(group: ViewGroup?): BindingWrapper<BriefItem, SimilarAnimeItemLayoutBinding> {
      return inflate(group)
    }

    fun inflate(group: ViewGroup?): SimilarAnimeHolder {
      return SimilarAnimeHolder(
        SimilarAnimeItemLayoutBinding.inflate(
          LayoutInflater.from(group?.context), group, false
        )
      )
    }
  }

  class PointsListHolderFactory :
    BindingItemProvider.WrapperFactory<PointsListItem, PointsListItemLayoutBinding> {
    override fun createWrapper(group: ViewGroup?): BindingWrapper<PointsListItem, PointsListItemLayoutBinding> {
      return inflate(group)
    }

    fun inflate(group: ViewGroup?): PointsListHolder {
      return PointsListHolder(
        PointsListItemLayoutBinding.inflate(
          LayoutInflater.from(group?.context), group, false
        )
      )
    }
  }
}
