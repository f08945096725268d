/*
 * An immutable holder implementing UnityConfig; the interstitial and rewarded configs are plain
 * getters over the private constructor values.
 */
package app.ads.config

import ads.unity2.UnityDalvaVelConfig

/**
 * As a data class, its equality and copy cover all four constructor values, including the private
 * ones.
 */
data class UnityConfigImpl(
    override val isEnabled: Boolean,
    override val gameId: String,
    private val dalvaVelInterstitialConfig: UnityDalvaVelConfig,
    private val dalvaVelRewardedConfig: UnityDalvaVelConfig
) : UnityConfig {

    override val interstitialConfig: UnityDalvaVelConfig
        get() = dalvaVelInterstitialConfig

    override val rewardedConfig: UnityDalvaVelConfig
        get() = dalvaVelRewardedConfig

}
