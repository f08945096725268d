/*
 * Describes Unity ad network settings: a game id plus separate configs for interstitial and
 * rewarded placements. It decides whether an ad type may be shown for a provider.
 */
package app.ads.config

import ads.config2.AdNetworkSettings
import ads.unity2.UnityDalvaVelConfig
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType

interface UnityConfig : AdNetworkSettings {

    override val adNetwork: AdNetwork
        get() = AdNetwork.UNITY

    val gameId: String

    val interstitialConfig: UnityDalvaVelConfig

    val rewardedConfig: UnityDalvaVelConfig

    /**
     * Only the DALVAVEL provider can show ads, and only for interstitial or rewarded ads whose
     * config is enabled. Banners and every other provider always return false.
     */
    override fun canShow(adType: AdType, adProvider: AdProvider): Boolean = when (adProvider) {
        AdProvider.DALVAVEL -> when (adType) {
            AdType.INTERSTITIAL -> interstitialConfig.isEnabled
            AdType.REWARDED -> rewardedConfig.isEnabled
            AdType.BANNER -> false
        }
        else -> false
    }
}
