/*
 * Holds the analytics event settings, which consist of the cache-size event configuration;
 * createDefault() builds them by mapping a null DTO through CacheSizeEventMapper.
 */
package analytics.config

import config.cache.CacheSizeEventConfig
import events.cachesize.CacheSizeEventMapper

interface AnalyticsEventsConfig {
    val cacheSizeEventConfig: CacheSizeEventConfig
    companion object {
        fun createDefault(): AnalyticsEventsConfig = CacheSizeEventMapper().map(null)
    }
}
