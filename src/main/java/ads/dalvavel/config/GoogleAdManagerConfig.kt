package ads.dalvavel.config

import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import ads.gampostbid.GoogleAdManagerDalvaVelConfig
import ads.config2.AdNetworkSettings

interface GoogleAdManagerConfig : AdNetworkSettings {

    val interstitialConfig: GoogleAdManagerDalvaVelConfig

    val rewardedConfig: GoogleAdManagerDalvaVelConfig

    val bannerConfig: GoogleAdManagerDalvaVelConfig

    override val adNetwork: AdNetwork
        get() = AdNetwork.GOOGLE_AD_MANAGER

    override
    /**
     * Only the dalvavel provider can show from this network, and each ad type is gated by its own
     * dalvavel config's enabled flag; every other provider gets false.
     */
    fun canShow(adType: AdType, adProvider: AdProvider): Boolean = when (adProvider) {
        AdProvider.DALVAVEL -> when (adType) {
            AdType.INTERSTITIAL -> interstitialConfig.isEnabled
            AdType.REWARDED -> rewardedConfig.isEnabled
            AdType.BANNER -> bannerConfig.isEnabled
        }
        else -> false
    }
}
