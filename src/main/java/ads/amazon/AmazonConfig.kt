package ads.amazon

import ads.applovin.AmazonMaxCustomAdapterConfig
import ads.config2.AdNetworkSettings
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType

/**
 * Amazon ads configuration
 */
interface AmazonConfig : AdNetworkSettings {

    /**
     * Amazon AppKey
     */
    val appKey: String

    /**
     * Choose which mediator will be enabled.
     */
    val mediatorNetwork: AdNetwork

    /**
     * MAX banner configuration for Amazon
     */
    val maxBannerConfig: AmazonMaxConfig

    /**
     * MAX interstitial configuration for Amazon
     */
    val maxInterstitialConfig: AmazonMaxConfig

    /**
     * MAX rewarded configuration for Amazon
     */
    val maxRewardedConfig: AmazonMaxConfig

    /**
     * Configuration for the custom adapter
     */
    val customMaxAdapterConfig: AmazonMaxCustomAdapterConfig

    /**
     * Fixed to AMAZON for every implementation, including AmazonConfigImpl.
     */
    override val adNetwork: AdNetwork
        get() = AdNetwork.AMAZON

    /**
     * Always false for every ad type and provider; AmazonConfigImpl does not override it.
     */
    override fun canShow(adType: AdType, adProvider: AdProvider): Boolean {
        return false
    }
}
