/*
 * Builds a CacheSizeEventConfig from the optional analytics DTO, replacing each missing or
 * out-of-range value with a fixed default.
 */
package events.cachesize

import analytics.dto.AnalyticsEventsDto
import config.cache.CacheSizeEventConfig
import config.cache.CacheSizeEventConfigImpl

class CacheSizeEventConfigMapper {

    fun map (analyticsEventsDto: AnalyticsEventsDto?): CacheSizeEventConfig {
        val eventConfig = analyticsEventsDto?.analyticsConfig?.cacheSizeEventConfig
        return CacheSizeEventConfigImpl(
            isEnabled = eventConfig?.enabled?.let { it.toInt() == 1 } ?: true,
            thresholdMb = eventConfig?.thresholdMb?.takeIf { it >= 0 } ?: 1500,
            snapshotDepth = eventConfig?.snapshotDepth?.takeIf { it >= 0 } ?: 0,
            minSnapshotFileSizeBytes = eventConfig?.minSnapshotFileSizeBytes?.takeIf { it >= 0 } ?: 1000,
            interval = eventConfig?.interval?.takeIf { it >= 5 } ?: 5,
        )
    }
}
