package cacheconfig

import app.config.FlaggedValue

/**
 * Cross-promo cache error thresholds: past [analyticsThreshold] errors a campaign's cache errors are
 * reported, past [skipThreshold] the campaign is skipped. Defaults as the config mapper's: 5, and off.
 */
data class CacheConfig(
    val analyticsThreshold: FlaggedValue<Int>,
    val skipThreshold: FlaggedValue<Int>,
) {
    companion object {
        fun default(): CacheConfig = CacheConfig(FlaggedValue(true, 5), FlaggedValue(false, 0))
    }
}
