package ads.config

import ads.config2.AdNetworkSettings
import ads.ironsource3.IronSourceDalvaVelConfig
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType

interface DalvaVelConfig : AdNetworkSettings {
    val appKey: String
    val dalvaVelInterstitialConfig: IronSourceDalvaVelConfig
    val dalvaVelRewardedConfig: IronSourceDalvaVelConfig

    override val adNetwork: AdNetwork
        get() = AdNetwork.IRONSOURCE

    /**
     * Only the DALVAVEL provider can show. Banners never do, and interstitial and rewarded each
     * follow their own isEnabled.
     */
    override fun canShow(adType: AdType, adProvider: AdProvider): Boolean {
        if (adProvider != AdProvider.DALVAVEL) {
            return false
        }
        return when (adType) {
            AdType.INTERSTITIAL -> dalvaVelInterstitialConfig.isEnabled
            AdType.REWARDED -> dalvaVelRewardedConfig.isEnabled
            AdType.BANNER -> false
        }
    }
}
