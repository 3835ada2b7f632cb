package com.zalvetec.app.ui.home.data

import com.zalvetec.app.repository.remote.model.BaseResponse
import com.zalvetec.app.repository.remote.model.bean.AnimeDetailItem
import com.zalvetec.app.repository.remote.model.bean.AnimeListBean
import com.zalvetec.app.repository.remote.model.bean.CategoryListBean
import com.zalvetec.app.repository.remote.model.bean.HomeContentBean
import com.zalvetec.app.repository.remote.model.bean.PickUpItemBean
import com.zalvetec.app.repository.remote.model.bean.PickUpListBean
import com.zalvetec.app.repository.remote.model.bean.StreamItemBean
import com.zalvetec.app.repository.remote.model.bean.SubscriptionInfoBean
import com.zalvetec.app.repository.remote.model.bean.UpdateInfoBean
import com.zalvetec.app.repository.remote.model.bean.UserPointsBean
import com.zalvetec.app.repository.remote.model.request.ChaseAnimeRequest
import com.zalvetec.app.repository.remote.model.request.ItemRequest
import com.zalvetec.app.repository.remote.model.request.SubscriptionRequest
import io.reactivex.Single

/**
 * Remote calls behind the home screens. Each returns a BaseResponse wrapped in Single, so the payload
 * still has to be unwrapped by whoever subscribes.
 */
interface HomeDataContract {
    interface Remote {
        fun getHomeContent2(): Single<BaseResponse<HomeContentBean>>
        fun getCategories2(): Single<BaseResponse<CategoryListBean>>
        fun getAnimeListById2(animeId: Int, index: Int): Single<BaseResponse<AnimeListBean>>
        /**
         * category may be null and is passed on unchanged.
         */
        fun getAnimeList2(category: String?, index: Int): Single<BaseResponse<AnimeListBean>>
        /**
         * Anime detail is typed as List but episode detail below as ArrayList, so implementations
         * must return exactly these types.
         */
        fun getAnimeDetail2(animeId: Int): Single<BaseResponse<List<AnimeDetailItem>>>
        fun getEpisodeDetail2(episodeId: Int): Single<BaseResponse<ArrayList<AnimeDetailItem>>>
        fun getPickUpList2(name: String, index: Int): Single<BaseResponse<PickUpItemBean>>
        fun getSearch2(keyword: String, index: Int): Single<BaseResponse<PickUpItemBean>>
        fun getSubscription2(page: Int): Single<BaseResponse<AnimeListBean>>
        fun getHistory2(page: Int): Single<BaseResponse<PickUpListBean>>
        fun getVideoSource2(url: String): Single<BaseResponse<StreamItemBean>>
        fun checkUpdate(): Single<BaseResponse<UpdateInfoBean>>
        fun chaseAnime2(body: ChaseAnimeRequest): Single<BaseResponse<SubscriptionInfoBean>>
        /**
         * forceRefresh defaults to false here, so callers may pass only body. An override inherits
         * this default and cannot declare its own.
         */
        fun loadUserPoints(body: SubscriptionRequest, forceRefresh: Boolean = false): Single<BaseResponse<UserPointsBean>>
        fun checkSubscription2(body: ItemRequest): Single<BaseResponse<SubscriptionInfoBean>>
    }
}
