package ads.max.config

import ads.config2.AdNetworkConfig

/**
 * Banner units need both the mediator unit fields and the network-level config contract.
 */
interface MaxBannerConfig : MaxMediatorConfig, AdNetworkConfig {
    val adUnitIdSwitchEnabled: Boolean
    val adUnitIdSecond: String
    val adUnitIdSwitchImpressionsCount: Int
    val adUnitIdSwitchBackTimeoutSeconds: Long

    // The network-level contract read by the ad unit switch: the second unit, after so many
    // impressions, back to the first after the timeout.
    override val isCacheEnabled: Boolean get() = adUnitIdSwitchEnabled
    override val instanceId: String get() = adUnitIdSecond
    override val retryCount: Int get() = adUnitIdSwitchImpressionsCount
    override val timeoutMillis: Long get() = adUnitIdSwitchBackTimeoutSeconds * 1000L
}
