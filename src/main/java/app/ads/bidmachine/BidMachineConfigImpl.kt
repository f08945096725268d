/*
 * Value holder for BidMachineConfig; as a data class it gets equals, hashCode and copy over all
 * five properties.
 */
package app.ads.bidmachine

import dalvavel.DalvaVelConfig

data class BidMachineConfigImpl(override val isEnabled: Boolean,
    override val sellerId: String,
    override val dalvaVelBannerConfig: DalvaVelConfig,
    override val dalvaVelInterstitialConfig: DalvaVelConfig,
    override val dalvaVelRewardedConfig: DalvaVelConfig) : BidMachineConfig
