/*
 * Declares every home-feature network call as a method of the nested Remote interface, which
 * HomeRepository implements. Paged list calls take a page number or index along with their query:
 * an id, a nullable category, a name or a keyword. Write and status calls take request bodies
 * instead. Several calls share a payload type: AnimeListBean, PickUpItemBean and
 * SubscriptionInfoBean each serve more than one call.
 */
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
    /**
     * Read calls take plain arguments, and chaseAnime, loadUserPoints and checkSubscription take
     * request bodies.
     */
    interface Remote {
        fun getHomeContent(): Single<BaseResponse<HomeContentBean>>
        fun getCategories(): Single<BaseResponse<CategoryListBean>>
        fun getAnimeListById(animeId: Int, index: Int): Single<BaseResponse<AnimeListBean>>
        /**
         * category is nullable, unlike the id in getAnimeListById; both calls yield AnimeListBean.
         */
        fun getAnimeList(category: String?, index: Int): Single<BaseResponse<AnimeListBean>>
        /**
         * Detail yields a List and episode detail an ArrayList, and the repository keeps a subject
         * typed to each.
         */
        fun getAnimeDetail(animeId: Int): Single<BaseResponse<List<AnimeDetailItem>>>
        fun getEpisodeDetail(episodeId: Int): Single<BaseResponse<ArrayList<AnimeDetailItem>>>
        fun getPickUpList(name: String, index: Int): Single<BaseResponse<PickUpItemBean>>
        /**
         * Search results share PickUpItemBean with getPickUpList, so both can be shown the same
         * way.
         */
        fun getSearch(keyword: String, index: Int): Single<BaseResponse<PickUpItemBean>>
        fun getSubscription(page: Int): Single<BaseResponse<AnimeListBean>>
        fun getHistory(page: Int): Single<BaseResponse<PickUpListBean>>
        fun getVideoSource(url: String): Single<BaseResponse<StreamItemBean>>
        fun checkUpdate(): Single<BaseResponse<UpdateInfoBean>>
        fun chaseAnime(body: ChaseAnimeRequest): Single<BaseResponse<SubscriptionInfoBean>>
        /**
         * forceRefresh defaults to false, and implementations inherit this default because Kotlin
         * forbids an override from redeclaring it.
         */
        fun loadUserPoints(body: SubscriptionRequest, forceRefresh: Boolean = false): Single<BaseResponse<UserPointsBean>>
        fun checkSubscription(body: ItemRequest): Single<BaseResponse<SubscriptionInfoBean>>
    }
}
