/*
 * Keeps process-wide singletons for the app: QQ and WeChat SDK handles, global preferences, a
 * media data source factory, a scheduler, a user manager, an app cache and the player's disk
 * cache. Each one is created lazily on first access from AppApplication.applicationContext().
 * Nothing is built at start-up except what onCreate sets up: Fresco with downsampling and UMeng.
 */
package com.zalvetec.app

import android.content.Context
import android.content.SharedPreferences
import com.zalvetec.app.base.CacheDataSourceFactory
import com.zalvetec.app.base.AppCache
import com.zalvetec.app.base.UserManager
import com.zalvetec.support.component.AppApplication
import com.zalvetec.support.repository.networking.AppScheduler
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import com.umeng.commonsdk.UMConfigure
import java.io.File

open class ZalvetecApplication : AppApplication() {

    companion object {
        val tencent: Tencent by lazy {
            Tencent.createInstance("YOUR_QQ_APP_ID", AppApplication.applicationContext())
        }

        val wxApi: IWXAPI by lazy {
            // The API object is created with signature checking turned on. The app id is
            // registered once, on first access.
            WXAPIFactory.createWXAPI(AppApplication.applicationContext(), "YOUR_WECHAT_APP_ID", true).apply {
                registerApp("YOUR_WECHAT_APP_ID")
            }
        }

        val preference: SharedPreferences by lazy {
            AppApplication.applicationContext()
                    .getSharedPreferences("zalvetec_global", Context.MODE_PRIVATE)
        }

        val dataSourceFactory: DataSource.Factory by lazy {
            // The size is worked out in Int as 24 MiB, 25,165,824 bytes, and then widened to Long.
            CacheDataSourceFactory(AppApplication.applicationContext(),
                    (24 * 1024 * 1024).toLong())
        }

        val scheduler: AppScheduler by lazy {
            AppScheduler()
        }

        val userManager: UserManager by lazy {
            UserManager()
        }

        val cacheManager: AppCache by lazy {
            AppCache()
        }

        /**
         * Evicts the least recently used media once the cache goes over 64 MiB, 67,108,864 bytes.
         */
        private val cacheEvictor: LeastRecentlyUsedCacheEvictor by lazy {
            LeastRecentlyUsedCacheEvictor(64L * 1024 * 1024)
        }

        /**
         * ExoPlayer lets only one SimpleCache use a directory at a time. Building it lazily here
         * gives the "media" folder one shared instance per process.
         */
        val simpleCache: SimpleCache by lazy {
            SimpleCache(File(AppApplication.applicationContext().cacheDir, "media"),
                    cacheEvictor)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Fresco has to be initialised before any Drawee view is used. Downsampling shrinks large
        // images while they are decoded.
        Fresco.initialize(applicationContext,
                ImagePipelineConfig.newBuilder(applicationContext)
                        .setDownsampleEnabled(true)
                        .build())
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
    }
}
