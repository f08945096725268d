/*
 * Declares the settings for the ADMOB network: four DalvaVel configs, one each for interstitial,
 * rewarded, banner and native banner. canShow reads only their isEnabled flags. For the DALVAVEL
 * provider, the ad type picks which flag applies. Every other provider is refused.
 */
package app.admob2

import ads.config2.AdNetworkSettings
import app.dalvavel.config.DalvaVelBannerNativeConfig
import app.dalvavel.config.DalvaVelConfig
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType

/**
 * canShow allows only the DALVAVEL provider, gated by the matching post-bid config.
 */
interface AdMobConfig : AdNetworkSettings {

    val dalvaVelInterstitialConfig: DalvaVelConfig

    val dalvaVelRewardedConfig: DalvaVelConfig

    val dalvaVelBannerConfig: DalvaVelConfig

    val dalvaVelNativeBannerConfig: DalvaVelBannerNativeConfig

    /**
     * Fixed to ADMOB by default, so implementations only supply the flags and configs.
     */
    override val adNetwork: AdNetwork
        get() = AdNetwork.ADMOB

    override fun canShow(adType: AdType, adProvider: AdProvider): Boolean {
        return when (adProvider) {
            AdProvider.DALVAVEL -> {
                when (adType) {
                    AdType.INTERSTITIAL -> dalvaVelInterstitialConfig.isEnabled
                    AdType.REWARDED -> dalvaVelRewardedConfig.isEnabled
                    // Banner counts as showable if either banner config is on; for example, a
                    // disabled plain banner with an enabled native banner still gives true.
                    AdType.BANNER -> dalvaVelBannerConfig.isEnabled || dalvaVelNativeBannerConfig.isEnabled
                }
            }
            else -> {
                false
            }
        }
    }
}
