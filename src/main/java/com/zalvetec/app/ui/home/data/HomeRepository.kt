/*
 * Turns each home-screen request into an outcome on a matching subject. A load method builds a
 * Single through the private remote object and passes it to subscribeRequest on the subject for
 * that endpoint. It then hands the returned Disposable to withComposite from AppRepository.
 * Callers watch the subject fields, since every load method returns Unit except loadVideoSource.
 * Paged loads pass appendMode on to subscribeRequest, and animeListFetchResult serves two
 * different loads.
 */
package com.zalvetec.app.ui.home.data

import com.zalvetec.app.util.createOutcomeSubject
import com.zalvetec.app.util.subscribeRequest
import com.zalvetec.app.repository.remote.RemoteServices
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
import com.zalvetec.support.repository.AppRepository
import io.reactivex.disposables.Disposable

/**
 * Each load method is fire-and-forget: results reach callers only through the subject fields
 * below.
 */
class HomeRepository : AppRepository() {

    /**
     * Each subject is built by lazy on first access, from either an observer or a load method.
     * Kotlin's default lazy is synchronized, so concurrent first access still yields one instance.
     */
    val homeContentFetchResult by lazy { createOutcomeSubject<HomeContentBean>() }
    val categoryListFetchResult by lazy { createOutcomeSubject<CategoryListBean>() }
    /**
     * loadAnimeListById and loadAnimeList both write here, so results of both kinds of query
     * arrive on this one subject.
     */
    val animeListFetchResult by lazy { createOutcomeSubject<AnimeListBean>() }
    val animeDetailFetchResult by lazy { createOutcomeSubject<List<AnimeDetailItem>>() }
    val episodeDetailFetchResult by lazy { createOutcomeSubject<ArrayList<AnimeDetailItem>>() }
    /**
     * Pick-up lists and search results share PickUpItemBean but use separate subjects, so a search
     * does not arrive where the pick-up list is observed.
     */
    val pickUpItemFetchResult by lazy { createOutcomeSubject<PickUpItemBean>() }
    val streamFetchResult by lazy { createOutcomeSubject<StreamItemBean>() }
    val searchFetchResult by lazy { createOutcomeSubject<PickUpItemBean>() }
    val subscriptionFetchResult by lazy { createOutcomeSubject<AnimeListBean>() }
    val historyFetchResult by lazy { createOutcomeSubject<PickUpListBean>() }
    val updateFetchResult by lazy { createOutcomeSubject<UpdateInfoBean>() }
    /**
     * chaseAnime and checkSubscription both yield SubscriptionInfoBean on separate subjects,
     * keeping chase results apart from status checks.
     */
    val chaseAnimeFetchResult by lazy { createOutcomeSubject<SubscriptionInfoBean>() }
    val chaseStatusFetchResult by lazy { createOutcomeSubject<SubscriptionInfoBean>() }
    val userPointsFetchResult by lazy { createOutcomeSubject<UserPointsBean>() }
    /**
     * The only Remote implementation. Every method asks RemoteServices.homeService afresh
     * instead of keeping the service.
     */
    private val remote: HomeDataContract.Remote by lazy {
        object : HomeDataContract.Remote {
            /**
             * The page number is wrapped in a SubscriptionRequest here, so callers pass only the
             * number. getHistory builds the same request type.
             */
            override fun getSubscription(page: Int) = RemoteServices.homeService
                .getSubscription(SubscriptionRequest(page = page))

            override fun getHistory(page: Int) = RemoteServices.homeService
                .getHistory(SubscriptionRequest(page = page))

            override fun getAnimeList(category: String?, index: Int) = RemoteServices.homeService
                .getAnimeList(category, index)

            override fun getAnimeListById(animeId: Int, index: Int) = RemoteServices.homeService
                .getAnimeListById(animeId, index)

            override fun getCategories() = RemoteServices.homeService.getCategories()

            override fun getHomeContent() = RemoteServices.homeService.getHomeContent()

            override fun getAnimeDetail(animeId: Int) = RemoteServices.homeService.getAnimeDetail(animeId)

            override fun getEpisodeDetail(episodeId: Int) = RemoteServices.homeService.getEpisodeDetail(episodeId)

            override fun getPickUpList(name: String, index: Int) = RemoteServices.homeService
                .getPickUpList(name, index)

            override fun getVideoSource(url: String) = RemoteServices.homeService
                .getVideoSource(url)

            override fun checkUpdate() = RemoteServices.homeService.checkUpdate()

            override fun getSearch(keyword: String, index: Int) = RemoteServices.homeService
                .getSearch(keyword, index)

            override fun chaseAnime(body: ChaseAnimeRequest) = RemoteServices.homeService
                .chaseAnime(body)

            /**
             * No default is written here because the override takes forceRefresh's default of
             * false from the interface.
             */
            override fun loadUserPoints(body: SubscriptionRequest, forceRefresh: Boolean) = RemoteServices.homeService
                .getUserPoints(body)

            override fun checkSubscription(body: ItemRequest) = RemoteServices.homeService
                .checkSubscription(body)

        }
    }

    fun loadCategories() {
        // Categories and home content take no paging arguments, so no appendMode is passed to
        // subscribeRequest.
        withComposite(categoryListFetchResult.subscribeRequest(remote.getCategories()))
    }

    fun loadHomeContent() {
        withComposite(homeContentFetchResult.subscribeRequest(remote.getHomeContent()))
    }

    fun loadAnimeListById(animeId: Int, index: Int, appendMode: Boolean) {
        // index picks the page from the server, and appendMode is handed to subscribeRequest
        // alongside the Single.
        withComposite(animeListFetchResult.subscribeRequest(remote.getAnimeListById(animeId, index), appendMode))
    }

    fun loadAnimeDetail(animeId: Int) {
        withComposite(animeDetailFetchResult.subscribeRequest(remote.getAnimeDetail(animeId)))
    }

    fun loadEpisodeDetail(episodeId: Int) {
        withComposite(episodeDetailFetchResult.subscribeRequest(remote.getEpisodeDetail(episodeId)))
    }

    fun loadPickUpList(name: String, index: Int, appendMode: Boolean) {
        withComposite(pickUpItemFetchResult.subscribeRequest(remote.getPickUpList(name, index), appendMode))
    }

    /**
     * Unlike the other loads, this one returns the Disposable instead of passing it to
     * withComposite, so the caller holds it and chooses when to dispose of it.
     */
    fun loadVideoSource(url: String): Disposable {
        return streamFetchResult.subscribeRequest(remote.getVideoSource(url))
    }

    fun loadAnimeList(category: String?, index: Int, appendMode: Boolean) {
        // Results land on the same subject as loadAnimeListById, so a category list and an id list
        // loaded close together share one stream.
        withComposite(animeListFetchResult.subscribeRequest(remote.getAnimeList(category, index), appendMode))
    }

    fun searchAnime(keyword: String, index: Int, appendMode: Boolean) {
        // Search and pick-up use the same payload type, but search results go to
        // searchFetchResult.
        withComposite(searchFetchResult.subscribeRequest(remote.getSearch(keyword, index), appendMode))
    }

    fun loadSubscription(page: Int, appendMode: Boolean) {
        // Subscription pages yield AnimeListBean yet go to their own subject, not
        // animeListFetchResult.
        withComposite(subscriptionFetchResult.subscribeRequest(remote.getSubscription(page), appendMode))
    }

    fun loadHistory(page: Int, appendMode: Boolean) {
        withComposite(historyFetchResult.subscribeRequest(remote.getHistory(page), appendMode))
    }

    fun checkUpdate() {
        withComposite(updateFetchResult.subscribeRequest(remote.checkUpdate()))
    }

    fun submitChaseAnime(body: ChaseAnimeRequest) {
        // Only this load passes a requestCode, taken from the request body, into subscribeRequest.
        withComposite(chaseAnimeFetchResult.subscribeRequest(remote.chaseAnime(body), requestCode = body.requestCode))
    }

    fun checkSubscription(body: ItemRequest) {
        // The status answer goes to chaseStatusFetchResult, not to the subject that
        // submitChaseAnime writes.
        withComposite(chaseStatusFetchResult.subscribeRequest(remote.checkSubscription(body)))
    }

    fun loadUserPoints(body: SubscriptionRequest, appendMode: Boolean) {
        // remote.loadUserPoints runs with its default forceRefresh; appendMode goes to subscribeRequest.
        withComposite(userPointsFetchResult.subscribeRequest(remote.loadUserPoints(body), appendMode))
    }

}
