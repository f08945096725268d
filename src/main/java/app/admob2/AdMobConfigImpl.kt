/*
 * Holds the AdMob settings as plain constructor values: the enabled flag and the four DalvaVel
 * configs that the interface's canShow reads.
 */
package app.admob2

import app.dalvavel.config.DalvaVelBannerNativeConfig
import app.dalvavel.config.DalvaVelConfig

data class AdMobConfigImpl(
    override val isEnabled: Boolean,
    override val dalvaVelBannerConfig: DalvaVelConfig,
    override val dalvaVelNativeBannerConfig: DalvaVelBannerNativeConfig,
    override val dalvaVelInterstitialConfig: DalvaVelConfig,
    override val dalvaVelRewardedConfig: DalvaVelConfig
) : AdMobConfig
