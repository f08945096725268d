/*
 * Builds the Unity post-bid config from the ads config DTO. For interstitial and rewarded,
 * placements are keyed by their scaled-down price in ascending order. A type is enabled only when
 * the network is configured for it and it has at least one placement. The whole config is enabled
 * when either type is enabled and the game id is non-empty.
 */
package app.brivitra

import ads.interstitial2.AdsConfigDto
import ads.unity2.UnityDalvaVelConfig
import ads.unity2.UnityDalvaVelConfigImpl
import adsutils.scaleDown
import app.ads.config.UnityConfig
import app.ads.config.UnityConfigImpl
import app.ads.revenue.AdResultMapper
import app.zaltero.isAdNetworkInConfig
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType

/** Maps the Unity Ads section of the ads config (game id, post-bid placements by price). */
internal class DalvaVelConfigMapper : AdResultMapper() {

    private fun map(dto: AdsConfigDto?, adType: AdType, placements: Map<Double, String>?): UnityDalvaVelConfig {
        val prices = sortedMapOf<Double, String>()
        // sortedMapOf keeps prices ascending; two prices that scale down to the same key keep the
        // later placement.
        placements?.forEach { (price, placement) -> prices[scaleDown(price)] = placement }
        val enabled = isAdNetworkInConfig(dto, adType, AdProvider.DALVAVEL, AdNetwork.UNITY) && prices.isNotEmpty()
        return UnityDalvaVelConfigImpl(enabled, prices, buildResult(dto, dto?.networksConfig?.unityConfig?.dalvaVelConfig, adType))
    }

    /**
     * A null dto or a missing Unity section gives an empty game id and no placements, so
     * everything comes out disabled.
     */
    fun map(dto: AdsConfigDto?): UnityConfig {
        val unity = dto?.networksConfig?.unityConfig
        val gameId = unity?.gameId.orEmpty()
        val interstitial = map(dto, AdType.INTERSTITIAL, unity?.dalvaVelConfig?.interstitialPlacements)
        val rewarded = map(dto, AdType.REWARDED, unity?.dalvaVelConfig?.rewardedPlacements)
        val enabled = (interstitial.isEnabled || rewarded.isEnabled) && gameId.isNotEmpty()
        return UnityConfigImpl(enabled, gameId, interstitial, rewarded)
    }
}
