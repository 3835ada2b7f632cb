/*
 * Declares the content, playback, subscription, history, update, ad and sign-in-points endpoints
 * as a Retrofit interface; RemoteServices turns it into a working client with retrofit.create.
 * Each method returns an RxJava Single of BaseResponse around a bean, so no request is sent until
 * something subscribes. GET methods put their arguments into path segments, and POST methods under
 * /api/v1/auth send a request object as a Gson-encoded JSON body.
 */
package com.zalvetec.app.repository.remote

import com.zalvetec.app.repository.remote.model.BaseResponse
import com.zalvetec.app.repository.remote.model.bean.AdListBean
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
import com.zalvetec.app.repository.remote.model.request.AddPointsRequest
import com.zalvetec.app.repository.remote.model.request.ChaseAnimeRequest
import com.zalvetec.app.repository.remote.model.request.ItemRequest
import com.zalvetec.app.repository.remote.model.request.SubscriptionRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * Retrofit builds the implementation at runtime from these annotations; paths that begin with "/"
 * resolve against the host of the base URL and replace any path it has.
 */
interface HomeService {
    @GET("/api/v1/getIndex")
    fun getHomeContent(): Single<BaseResponse<HomeContentBean>>

    /**
     * Same template as getAnimeList: the first segment picks the endpoint, so getPickUpList(page =
     * 2) requests /api/v1/getEditorPickList/2, with Kotlin filling in the default.
     */
    @GET("/api/v1/{name}/{index}")
    fun getPickUpList(
            @Path("name") name: String = "getEditorPickList",
            @Path("index") page: Int)
            : Single<BaseResponse<PickUpItemBean>>

    @GET("/api/v1/getSearch/{keyword}/{index}")
    fun getSearch(
            @Path("keyword") keyword: String = "1",
            @Path("index") page: Int = 1)
            : Single<BaseResponse<PickUpItemBean>>

    @GET("/api/v1/getCategories")
    fun getCategories(): Single<BaseResponse<CategoryListBean>>

    /**
     * Omitting name yields /api/v1/getRefillAnime/{page}; a caller can pass another name to reuse
     * this template for other anime lists.
     */
    @GET("/api/v1/{name}/{index}")
    fun getAnimeList(
            @Path("name") name: String? = "getRefillAnime",
            @Path("index") page: Int)
            : Single<BaseResponse<AnimeListBean>>

    /**
     * Returns a list even though it takes a single id.
     */
    @GET("/api/v1/getAnimeDetail/{id}")
    fun getAnimeDetail(
            @Path("id") id: Int)
            : Single<BaseResponse<List<AnimeDetailItem>>>

    @GET("/api/v1/getAnimeList/{id}/{index}")
    fun getAnimeListById(
            @Path("id") channelId: Int,
            @Path("index") page: Int)
            : Single<BaseResponse<AnimeListBean>>

    /**
     * Same item type as getAnimeDetail, but declared as ArrayList; Gson builds the list for either
     * declaration.
     */
    @GET("/api/v1/getEpisodeDetail/{id}")
    fun getEpisodeDetail(
            @Path("id") id: Int)
            : Single<BaseResponse<ArrayList<AnimeDetailItem>>>

    /**
     * Has no fixed path: the caller passes the whole URL, and an absolute one overrides the base
     * URL entirely.
     */
    @PUT
    fun getVideoSource(
            @Url url: String)
            : Single<BaseResponse<StreamItemBean>>

    /**
     * The response payload is typed Any, so only the BaseResponse wrapper carries usable fields.
     */
    @POST("/api/v1/auth/history")
    fun reportVideoWatch(
            @Body body: ItemRequest)
            : Single<BaseResponse<Any>>

    /**
     * Shares SubscriptionInfoBean with checkSubscription, so callers can read subscription state
     * the same way after changing it or only querying it.
     */
    @POST("/api/v1/auth/subscription")
    fun chaseAnime(
            @Body body: ChaseAnimeRequest)
            : Single<BaseResponse<SubscriptionInfoBean>>

    @POST("/api/v1/auth/checkSubscription")
    fun checkSubscription(
            @Body body: ItemRequest)
            : Single<BaseResponse<SubscriptionInfoBean>>

    /**
     * SubscriptionRequest is also the body of getSubscription and getUserPoints.
     */
    @POST("/api/v1/auth/getHistory")
    fun getHistory(
            @Body body: SubscriptionRequest)
            : Single<BaseResponse<PickUpListBean>>

    @POST("/api/v1/auth/getSubscription")
    fun getSubscription(
            @Body body: SubscriptionRequest)
            : Single<BaseResponse<AnimeListBean>>

    /**
     * Both segments default to fixed strings that Kotlin fills in when the caller omits them.
     */
    @GET("/api/v1/checkVersion/{system}/{version}")
    fun checkUpdate(
            @Path("system") system: String = "1",
            @Path("version") version: String = "3")
            : Single<BaseResponse<UpdateInfoBean>>

    @GET("/api/v1/getAd")
    fun getAd()
            : Single<BaseResponse<AdListBean>>

    /**
     * Pairs with getUserPoints; both answer with UserPointsBean, so the points shown after a
     * sign-in come from this response.
     */
    @POST("/api/v1/auth/addSignin")
    fun addUserPoints(
        @Body body: AddPointsRequest)
            : Single<BaseResponse<UserPointsBean>>

    @POST("/api/v1/auth/getSignin")
    fun getUserPoints(
        @Body body: SubscriptionRequest)
            : Single<BaseResponse<UserPointsBean>>
}
