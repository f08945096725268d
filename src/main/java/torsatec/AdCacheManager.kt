/*
 * Builds a cache size tracker from the analytics events config and keeps its settings in step with
 * later config updates. Construction starts IO-scheduler work that reads the current config,
 * creates the tracker and subscribes to config changes. The companion hands out a shared instance
 * through its singleton holder.
 */
package torsatec

import analytics.config.AnalyticsEventsConfig
import analytics.config.AnalyticsEventsConfigRepository
import analytics.config.AnalyticsEventsConfigSource
import analytics4.Analytics
import android.content.Context
import app.cache2.AndroidCacheDirectories
import app.cache2.ConfigHolder as AnalyticsCacheSizeConfigApi
import app.cache2.AnalyticsCacheSizeLogger
import app.cache2.CacheSizeTracker
import app.config4.RemoteConfigManager
import app.lifecycle.LifecycleModule
import io.reactivex.rxjava3.core.Completable as b_2
import io.reactivex.rxjava3.schedulers.Schedulers as a_2
import util.time.SingletonHolder

public class AdCacheManager(private val context: Context) {

    private val sessionTracker = LifecycleModule.sessionTracker
    private val settings = Analytics.getInstance()
    private val storage = RemoteConfigManager.obtainInstance()
    private lateinit var configManager: AnalyticsEventsConfigSource

    private lateinit var cacheSizeTracker: AnalyticsCacheSizeConfigApi

    init {
        // Both lateinit fields are assigned only inside this background action and stay unset
        // until it runs; a null current config throws here.
        b_2.fromAction {
            configManager = AnalyticsEventsConfigRepository(storage)
            configManager.getCurrent()!!.apply()
        }
            .subscribeOn(a_2.io())
            .subscribe()
    }

    private fun AnalyticsEventsConfig.apply() {
        cacheSizeTracker = CacheSizeTracker(
            initialConfig = cacheSizeEventConfig,
            sessionTracker = sessionTracker,
            logger = AnalyticsCacheSizeLogger(settings),
            appDirectoriesProvider = AndroidCacheDirectories(context)
        )

        configManager.observe()
            .skipWhile { it == this }
            .subscribe { config ->
                cacheSizeTracker.setConfig(config.cacheSizeEventConfig)
            }
    }

    public companion object : SingletonHolder<AdCacheManager, Context>(::AdCacheManager) {
        public val FACTORY get() = this
        public fun create(arg: Context): AdCacheManager {
            return super.getOrCreate(arg)
        }
    }
}
