package inmobi

import dalvavel.inmobi.InMobiDalvaVelConfig

/**
 * Exposes the three dalvavel configs through the InMobiConfig properties. canShow reads only their
 * flags.
 */
internal data class InMobiConfigImpl(
    override val isEnabled: Boolean,
    override val id: String,
    private val dalvaVelBannerConfig: InMobiDalvaVelConfig,
    private val dalvaVelInterstitialConfig: InMobiDalvaVelConfig,
    private val dalvaVelRewardedConfig: InMobiDalvaVelConfig
) : InMobiConfig {

    override val bannerConfig: InMobiDalvaVelConfig
        get() = dalvaVelBannerConfig

    override val interstitialConfig: InMobiDalvaVelConfig
        get() = dalvaVelInterstitialConfig

    override val rewardedConfig: InMobiDalvaVelConfig
        get() = dalvaVelRewardedConfig
}
