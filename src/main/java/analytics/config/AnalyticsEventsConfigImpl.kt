/*
 * Data-class implementation, so equal configurations compare equal, which observe()'s
 * distinctUntilChanged relies on.
 */
package analytics.config

import config.cache.CacheSizeEventConfig

internal data class AnalyticsEventsConfigImpl(
    override val cacheSizeEventConfig: CacheSizeEventConfig
) : AnalyticsEventsConfig
