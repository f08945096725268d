/*
 * Describes InMobi settings as an id plus one dalvavel config per ad type, with the network fixed
 * to INMOBI. canShow answers for each ad type from that type's config flag, and only for the
 * dalvavel provider.
 */
package inmobi

import ads.config2.AdNetworkSettings
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import dalvavel.inmobi.InMobiDalvaVelConfig

interface InMobiConfig : AdNetworkSettings {
    val id: String
    val bannerConfig: InMobiDalvaVelConfig
    val interstitialConfig: InMobiDalvaVelConfig
    val rewardedConfig: InMobiDalvaVelConfig

    override val adNetwork: AdNetwork
        get() = AdNetwork.INMOBI

    /**
     * Only the dalvavel provider can show InMobi. Any other provider gets false whatever the
     * per-type flags say.
     */
    override fun canShow(adType: AdType, adProvider: AdProvider): Boolean {
        if (adProvider != AdProvider.DALVAVEL) return false
        // This when is an expression with no else branch, so a new AdType value will not compile
        // here until a branch is added.
        return when (adType) {
            AdType.BANNER -> bannerConfig.isEnabled
            AdType.INTERSTITIAL -> interstitialConfig.isEnabled
            AdType.REWARDED -> rewardedConfig.isEnabled
        }
    }
}
