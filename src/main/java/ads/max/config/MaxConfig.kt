/*
 * Describes the AppLovin MAX settings: a unit config per ad format, SDK extras, a set of disabled
 * networks per format and a creative debugger flag, all tied to the APPLOVIN_MAX network.
 */
package ads.max.config

import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import ads.config2.AdNetworkSettings

interface MaxConfig : AdNetworkSettings {

    val interMediatorConfig: MaxMediatorConfig

    val bannerMediatorConfig: MaxBannerConfig

    val rewardedMediatorConfig: MaxMediatorConfig

    val sdkExtraParams: Map<String, String>

    val bannerDisabledNetworks: Set<AdNetwork>

    val interDisabledNetworks: Set<AdNetwork>

    val rewardedDisabledNetworks: Set<AdNetwork>

    val isCreativeDebuggerEnabled: Boolean

    override val adNetwork: AdNetwork
        get() = AdNetwork.APPLOVIN_MAX

    /**
     * Only the MEDIATOR provider can show, and each format then follows its own unit config's
     * isEnabled. The inner when has no else, so adding an AdType constant forces a new branch
     * here.
     */
    override fun canShow(adType: AdType, adProvider: AdProvider): Boolean {
        return when (adProvider) {
            AdProvider.MEDIATOR -> when (adType) {
                AdType.BANNER -> bannerMediatorConfig.isEnabled
                AdType.INTERSTITIAL -> interMediatorConfig.isEnabled
                AdType.REWARDED -> rewardedMediatorConfig.isEnabled
            }
            else -> false
        }
    }

}
