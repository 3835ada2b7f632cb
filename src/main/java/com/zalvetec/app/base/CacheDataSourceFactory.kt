/*
 * Builds ExoPlayer data sources that read media through the app-wide SimpleCache. Misses are
 * fetched over HTTP via a default upstream factory and written back into the cache.
 */
package com.zalvetec.app.base

import android.content.Context
import com.zalvetec.app.ZalvetecApplication
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.Util

class CacheDataSourceFactory internal constructor(private val context: Context, private val maxCacheSize: Long) : DataSource.Factory {

    private val upstreamFactory: DefaultDataSourceFactory

    init {
        // Passes an empty application name to ExoPlayer's user-agent builder; one bandwidth meter
        // is shared by the HTTP factory and the default factory.
        val userAgent = Util.getUserAgent(context, "")
        val bandwidthMeter : DefaultBandwidthMeter = DefaultBandwidthMeter()
        val httpDataSourceFactory = DefaultHttpDataSourceFactory(userAgent, bandwidthMeter)
        upstreamFactory = DefaultDataSourceFactory(context, bandwidthMeter, httpDataSourceFactory)
    }

    /**
     * Each call makes a fresh source. BLOCK_ON_CACHE waits while another source holds the cached
     * span, and IGNORE_CACHE_ON_ERROR switches to upstream after a cache error. maxCacheSize is
     * used as CacheDataSink's per-file size limit.
     */
    override fun createDataSource(): DataSource = CacheDataSource(
            ZalvetecApplication.simpleCache, upstreamFactory.createDataSource(), FileDataSource(),
            CacheDataSink(ZalvetecApplication.simpleCache,
                    maxCacheSize),
            CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null)
}
