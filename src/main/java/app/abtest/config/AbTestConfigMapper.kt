/*
 * Builds an AnalyticsConfig from an optional ads config DTO, using a default of 30 for the
 * impression count.
 */
package app.abtest.config

import analytics2.AnalyticsConfig
import analytics2.AnalyticsConfigImpl
import ads.interstitial2.AdsConfigDto
import app.zaltero.valueInRangeOrDefault

class AbTestConfigMapper {

    fun buildConfig(config: AdsConfigDto?): AnalyticsConfig {
        // A null config gives a null dto, so a null count is passed into valueInRangeOrDefault.
        val dto = config?.analyticsConfig
        return AnalyticsConfigImpl(
            adsValueNImpressionCount = dto?.adsValueNImpressionCount.valueInRangeOrDefault(
                default = 30
            ),
        )
    }
}
