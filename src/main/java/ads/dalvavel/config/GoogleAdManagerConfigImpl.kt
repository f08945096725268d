package ads.dalvavel.config

import ads.gampostbid.GoogleAdManagerDalvaVelConfig

/**
 * As a data class, equality and copy cover all four constructor values, including the private
 * ones.
 */
internal data class GoogleAdManagerConfigImpl(
    override val isEnabled: Boolean,
    private val dalvaVelBannerConfig: GoogleAdManagerDalvaVelConfig,
    private val dalvaVelInterstitialConfig: GoogleAdManagerDalvaVelConfig,
    private val dalvaVelRewardedConfig: GoogleAdManagerDalvaVelConfig
) : GoogleAdManagerConfig {

    override val interstitialConfig: GoogleAdManagerDalvaVelConfig
        get() = dalvaVelInterstitialConfig

    override val rewardedConfig: GoogleAdManagerDalvaVelConfig
        get() = dalvaVelRewardedConfig

    override val bannerConfig: GoogleAdManagerDalvaVelConfig
        get() = dalvaVelBannerConfig

    /**
     * This top-level flag is reported on its own; canShow never reads it, so the per-type dalvavel
     * configs alone decide showing.
     */
}
