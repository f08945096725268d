/*
 * Describes BidMachine settings in which only the DalvaVel provider may show ads, and each ad type
 * is allowed by its own DalvaVel config's isEnabled flag.
 */
package app.ads.bidmachine

import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import ads.config2.AdNetworkSettings
import dalvavel.DalvaVelConfig

interface BidMachineConfig : AdNetworkSettings {

    val sellerId: String

    val dalvaVelBannerConfig: DalvaVelConfig
    val dalvaVelInterstitialConfig: DalvaVelConfig
    val dalvaVelRewardedConfig: DalvaVelConfig

    override val adNetwork: AdNetwork
        get() = AdNetwork.BIDMACHINE

    /**
     * Any other provider returns false for every ad type; the inner when is an expression, so it
     * must cover every AdType value to compile.
     */
    override fun canShow(adType: AdType, adProvider: AdProvider): Boolean = when (adProvider) {
        AdProvider.DALVAVEL -> when (adType) {
            AdType.BANNER -> dalvaVelBannerConfig.isEnabled
            AdType.INTERSTITIAL -> dalvaVelInterstitialConfig.isEnabled
            AdType.REWARDED -> dalvaVelRewardedConfig.isEnabled
        }
        else -> false
    }
}
