package ads.dalvavel

import ads.config2.AdNetworkSettings
import ads.config4.DalvaVelConfig
import ads.config4.DalvaVelConfigImpl
import ads.config4.DalvaVelPoundConfigImpl
import ads.interstitial2.AdsConfigDto
import adsutils.scaleDown
import app.zaltero.hasEnabledNetwork
import app.zaltero.longInRangeOrDefault
import app.zaltero.toAdNetworks
import app.zaltero.toBooleanFlag
import app.zaltero.valueInRangeOrDefault
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import java.util.concurrent.TimeUnit

/** The post-bid section of one ad type's config, read from the DTO of that ad type. */
internal fun AdsConfigDto?.dalvaVelDto(adType: AdType): ads.interstitial2.DalvaVelConfig? = when (adType) {
    AdType.BANNER -> this?.bannerConfig?.dalvaVelConfig
    AdType.INTERSTITIAL -> this?.interstitialConfig?.dalvaVelConfig
    AdType.REWARDED -> this?.rewardedConfig?.dalvavel
}

/**
 * Post-bid is on when its flag (default on) is set and at least one listed network can serve the
 * ad type by post-bid. Prices come scaled like the networks' price maps.
 */
internal fun mapDalvaVelConfig(
    config: AdsConfigDto?,
    adType: AdType,
    adNetworkConfigsMap: Map<String, AdNetworkSettings>
): DalvaVelConfigImpl {
    val dto = config.dalvaVelDto(adType)
    val isEnabled = dto?.isEnabled.toBooleanFlag(true) &&
            hasEnabledNetwork(dto?.networks, adType, AdProvider.DALVAVEL, adNetworkConfigsMap)
    val poundCount = dto?.poundCount.valueInRangeOrDefault(lower = 0, default = 0)
    val pound = DalvaVelPoundConfigImpl(
        isEnabled = poundCount > 0,
        poundCount = poundCount,
        adapterThreadCount = dto?.poundThreadCount.valueInRangeOrDefault(lower = 1, default = 1),
        softStepNextAdUnit = dto?.poundHardSteps.isNullOrEmpty(),
        softStep = scaleDown(dto?.poundSoftStep.valueInRangeOrDefault(lower = 0.0, default = 0.0)),
        hardSteps = dto?.poundHardSteps.orEmpty().filter { it > 0.0 }.map { scaleDown(it) },
        networks = dto?.poundNetworks.toAdNetworks()
    )
    return DalvaVelConfigImpl(
        isEnabled = isEnabled,
        auctionTimeoutMillis = dto?.auctionTimeoutMillis.longInRangeOrDefault(
            TimeUnit.MILLISECONDS, lower = 0L, lowerInclusive = false, default = 5000L
        ),
        minPrice = scaleDown(dto?.minPrice.valueInRangeOrDefault(lower = 0.0, default = 0.0)),
        priceFloorStep = scaleDown(dto?.priceFloorStep.valueInRangeOrDefault(lower = 0.0, default = 0.0)),
        poundConfig = pound
    )
}

/** Post-bid config of interstitials. */
internal class DalvaVelConfigMapper {
    fun map(config: AdsConfigDto?, adNetworkConfigsMap: Map<String, AdNetworkSettings>): DalvaVelConfig =
        mapDalvaVelConfig(config, AdType.INTERSTITIAL, adNetworkConfigsMap)
}
