/*
 * Builds the banner post-bid config. The common values (switch, timeout, prices, pound settings)
 * come from mapDalvaVelConfig with the BANNER type. The adaptive and precache fields come from the
 * same banner section of the DTO.
 */
package ads.dalvavel

import ads.config2.AdNetworkSettings
import ads.config4.BannerDalvaVelConfig
import ads.config4.BannerDalvaVelConfigImpl
import ads.interstitial2.AdsConfigDto
import app.zaltero.toBooleanFlag
import app.zaltero.valueInRangeOrDefault
import com.lorrafen.ads.AdType
import java.util.concurrent.TimeUnit

/** Post-bid config of banners: the common part plus adaptive size and precache. */
internal class BannerDalvaVelConfigMapper {
    fun map(config: AdsConfigDto?, adNetworkConfigsMap: Map<String, AdNetworkSettings>): BannerDalvaVelConfig {
        val common = mapDalvaVelConfig(config, AdType.BANNER, adNetworkConfigsMap)
        // Null when the config or its banner section is missing; adaptive is then false, precache
        // off and the multiplier 1.0.
        val dto = config?.bannerConfig?.dalvaVelConfig
        // Precache is on only when the seconds are above 0; for example 30 gives
        // precacheTimeMillis 30000, while 0 leaves it off with time 0.
        val precacheSeconds = dto?.precacheTimeSeconds.valueInRangeOrDefault(lower = 0, default = 0)
        return BannerDalvaVelConfigImpl(
            isEnabled = common.isEnabled,
            auctionTimeoutMillis = common.auctionTimeoutMillis,
            minPrice = common.minPrice,
            priceFloorStep = common.priceFloorStep,
            poundConfig = common.poundConfig,
            isAdaptive = dto?.adaptive.toBooleanFlag(false),
            precacheEnabled = precacheSeconds > 0,
            precacheTimeMillis = TimeUnit.SECONDS.toMillis(precacheSeconds.toLong()),
            precachePriceMultiplier = dto?.precachePriceMultiplier.valueInRangeOrDefault(lower = 0.0, default = 1.0)
        )
    }
}
