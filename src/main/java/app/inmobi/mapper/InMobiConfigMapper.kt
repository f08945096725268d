/*
 * Builds the InMobi config from the ads config DTO. For banner, interstitial and rewarded,
 * placement ids are parsed as longs and keyed by their scaled-down price in ascending order. A
 * type is enabled only when the network is configured for that type and at least one placement
 * parsed. The whole config is enabled when any type is enabled and the account id is non-empty.
 */
package app.inmobi.mapper

import ads.interstitial2.AdsConfigDto
import adsutils.scaleDown
import app.ads.revenue.AdResultMapper
import app.zaltero.isAdNetworkInConfig
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import dalvavel.inmobi.InMobiDalvaVelConfig
import dalvavel.inmobi.InMobiDalvaVelConfigImpl
import inmobi.InMobiConfig
import inmobi.InMobiConfigImpl

/** Maps the InMobi section of the ads config (account id, post-bid placement ids by price). */
internal class InMobiConfigMapper : AdResultMapper() {

    private fun map(dto: AdsConfigDto?, adType: AdType, placements: Map<Double, String>?): InMobiDalvaVelConfig {
        val prices = sortedMapOf<Double, Long>()
        // Non-numeric ids are skipped: {1.5: "123", 2.0: "abc"} keeps only the entry for 123, so a
        // type whose ids are all invalid ends up disabled.
        placements?.forEach { (price, placement) -> placement.toLongOrNull()?.let { prices[scaleDown(price)] = it } }
        val enabled = isAdNetworkInConfig(dto, adType, AdProvider.DALVAVEL, AdNetwork.INMOBI) && prices.isNotEmpty()
        return InMobiDalvaVelConfigImpl(enabled, buildResult(dto, dto?.networksConfig?.inMobiConfig?.dalvaVelConfig, adType), prices)
    }

    /**
     * A null dto or a missing InMobi section gives an empty id and empty price maps, so every part
     * is disabled.
     */
    fun map(dto: AdsConfigDto?): InMobiConfig {
        val inMobi = dto?.networksConfig?.inMobiConfig
        val id = inMobi?.id.orEmpty()
        val banner = map(dto, AdType.BANNER, inMobi?.dalvaVelConfig?.bannerPlacements)
        val interstitial = map(dto, AdType.INTERSTITIAL, inMobi?.dalvaVelConfig?.interstitialPlacements)
        val rewarded = map(dto, AdType.REWARDED, inMobi?.dalvaVelConfig?.rewardedPlacements)
        val enabled = (banner.isEnabled || interstitial.isEnabled || rewarded.isEnabled) && id.isNotEmpty()
        return InMobiConfigImpl(enabled, id, banner, interstitial, rewarded)
    }
}
