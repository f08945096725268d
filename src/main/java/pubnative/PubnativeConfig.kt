package pubnative

import app.dalvavel.PubnativeDalvaVelConfig as DalvaVelConfig
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import ads.config2.AdNetworkSettings

/**
 * Pubnative network config.
 */
interface PubnativeConfig : AdNetworkSettings {

    /**
     * Interstitial DalvaVel configuration.
     */
    val dalvaVelInterstitialConfig: DalvaVelConfig

    /**
     * Banner DalvaVel configuration.
     */
    val dalvaVelBannerConfig: DalvaVelConfig

    /**
     * Pubnative app token.
     */
    val appToken: String

    /**
     * Defaults for interface implementations
     */
    object Defaults {

        /**
         * Pubnative ad network name.
         */
        fun PubnativeConfig.defaultAdNetwork(): AdNetwork {
            return AdNetwork.PUBNATIVE
        }

        /**
         * Check if current provider can be used for create a [type] ad.
         */
        fun PubnativeConfig.isEnabledFor(type: AdType, provider: AdProvider): Boolean {
            // Only DalvaVel can be enabled. Banner and interstitial follow their own DalvaVel flags,
            // rewarded is always off, and any other provider gives false. The network-wide enabled
            // flag is not consulted.
            return when (provider) {
                AdProvider.DALVAVEL -> {
                    // There is no else branch, so this when must stay exhaustive over AdType, and
                    // a new type must be added here.
                    when (type) {
                        AdType.BANNER -> {
                            dalvaVelBannerConfig.isEnabled
                        }
                        AdType.INTERSTITIAL -> {
                            dalvaVelInterstitialConfig.isEnabled
                        }
                        AdType.REWARDED -> {
                            false
                        }
                    }
                }
                else -> {
                    false
                }
            }
        }
    }
}
