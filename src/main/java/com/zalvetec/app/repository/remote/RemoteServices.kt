/*
 * Holds one lazily built Retrofit stack and hands out the HomeService and UserService clients made
 * from it. The first read of homeService or userService builds Retrofit, which builds the OkHttp
 * client, which builds the disk cache from the application context, so AppApplication must be
 * ready before that first read. Kotlin's lazy is synchronized by default, so each piece is created
 * only once, even when several threads race.
 */
package com.zalvetec.app.repository.remote

import com.zalvetec.support.component.AppApplication
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RemoteServices {
    /**
     * Only matters when the system property below is unset.
     */
    private val testServer = false

    // 为api接口设置domain
    private val retrofitLazy by lazy {
        // A "zalvetec.api.url" system property overrides the host; otherwise testServer picks
        // between the two fixed hosts.
        Retrofit.Builder()
                .baseUrl(System.getProperty("zalvetec.api.url", "https://${
                if (testServer) "test-api.video.example" else "api.video.example"
                }"))
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(rxJava2CallAdapterFactory)
                .client(okHttpClient)
                .build()
    }

    private val okHttpClientLazy by lazy {
        // Connect 10 s, write 30 s, read 10 s; responses are cached on disk according to their
        // HTTP cache headers.
        OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
    }

    private val gsonConverterFactoryLazy by lazy {
        GsonConverterFactory.create()
    }

    private val rxJava2CallAdapterFactoryLazy by lazy {
        RxJava2CallAdapterFactory.create()
    }

    private val cacheLazy by lazy {
        // 10 * 1024 * 1024 = 10,485,760 bytes, stored under the app's cache directory.
        Cache(AppApplication.applicationContext().cacheDir,
                10 * 1024 * 1024)
    }

    /**
     * These getters only forward to the lazy delegates, so reading one can trigger construction.
     */
    private val retrofit
        get() = retrofitLazy

    private val okHttpClient
        get() = okHttpClientLazy

    private val gsonConverterFactory
        get() = gsonConverterFactoryLazy

    private val rxJava2CallAdapterFactory
        get() = rxJava2CallAdapterFactoryLazy

    private val cache
        get() = cacheLazy

    /**
     * Each service proxy is created once and reused.
     */
    private val homeServiceLazy by lazy {
        retrofit.create(HomeService::class.java)
    }

    private val userServiceLazy by lazy {
        retrofit.create(UserService::class.java)
    }

    val homeService
        get() = homeServiceLazy

    val userService
        get() = userServiceLazy

}
