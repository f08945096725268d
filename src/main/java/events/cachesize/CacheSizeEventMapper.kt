/*
 * Wraps the cache-size config from CacheSizeEventConfigMapper in an AnalyticsEventsConfig; a null
 * DTO still yields a config made entirely of defaults.
 */
package events.cachesize

import analytics.config.AnalyticsEventsConfig
import analytics.config.AnalyticsEventsConfigImpl
import analytics.dto.AnalyticsEventsDto

class CacheSizeEventMapper (
    private val configMapper: CacheSizeEventConfigMapper = CacheSizeEventConfigMapper()
) {

    fun map (analyticsEventsDto: AnalyticsEventsDto?): AnalyticsEventsConfig =
        AnalyticsEventsConfigImpl(configMapper.map(analyticsEventsDto))
}
