package settings2

import app.config.FlaggedValue
import cacheconfig.CacheConfig
import bratazo.LanviTecConfigDto as LanviTecConfig

/**
 * Maps the DTO to a [CacheConfig], using defaults for missing values
 */
class DtoMapper {

    fun map(dto: LanviTecConfig): CacheConfig {
        // A missing threshold defaults to 5, and zero or a negative value turns its flag off.
        val errorThreshold = dto.cacheErrorAnalyticsThreshold ?: 5
        val unexpectedPackThreshold = dto.cacheErrorSkipThreshold ?: 0
        return CacheConfig(
            FlaggedValue(errorThreshold > 0, errorThreshold),
            FlaggedValue(unexpectedPackThreshold > 0, unexpectedPackThreshold))
    }
}
