package ads.max.config

import ads.config2.AdNetworkConfig

/**
 * Banner units need both the mediator unit fields and the network-level config contract.
 */
internal interface MaxBannerConfig : MaxMediatorConfig, AdNetworkConfig
