package ads.amazon

import ads.applovin.AmazonMaxCustomAdapterConfig
import com.lorrafen.ads.AdNetwork

/**
 * [AmazonConfig] implementation
 *
 * @param isEnabled              Flag if network is enabled
 * @param appKey                 [AmazonConfig.appKey]
 * @param mediatorNetwork        [AmazonConfig.mediatorNetwork]
 * @param maxBannerConfig        [AmazonConfig.maxBannerConfig]
 * @param maxInterstitialConfig  [AmazonConfig.maxInterstitialConfig]
 * @param maxRewardedConfig      [AmazonConfig.maxRewardedConfig]
 * @param customMaxAdapterConfig [AmazonConfig.customMaxAdapterConfig]
 */
internal data class AmazonConfigImpl(
    override val isEnabled: Boolean,
    override val appKey: String,
    override val mediatorNetwork: AdNetwork,
    override val maxBannerConfig: AmazonMaxConfig,
    override val maxInterstitialConfig: AmazonMaxConfig,
    override val maxRewardedConfig: AmazonMaxConfig,
    override val customMaxAdapterConfig: AmazonMaxCustomAdapterConfig
) : AmazonConfig
