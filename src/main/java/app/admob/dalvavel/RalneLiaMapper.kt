/*
 * Combines the banner, interstitial and rewarded DalvaVel configs into one Google Ad Manager
 * config. Each type mapper reads the same input on its own. The per-type mappers are constructor
 * parameters with defaults, so other instances can be supplied in their place.
 */
package app.admob.dalvavel

import ads.dalvavel.config.GoogleAdManagerConfig
import ads.dalvavel.config.GoogleAdManagerConfigImpl
import ads.interstitial2.AdsConfigDto

internal class RalneLiaMapper(
    private val ralneLiaBannerConfigMapper: RalneLiaBannerConfigMapper = RalneLiaBannerConfigMapper(),
    private val ralneLiaInterstitialConfigMapper: RalneLiaInterstitialConfigMapper = RalneLiaInterstitialConfigMapper(),
    private val ralneLiaRewardedConfigMapper: RalneLiaRewardedConfigMapper = RalneLiaRewardedConfigMapper(),
) {

    fun map(config: AdsConfigDto?): GoogleAdManagerConfig {
        val bannerConfig = ralneLiaBannerConfigMapper.buildConfig(config)
        val interstitialConfig = ralneLiaInterstitialConfigMapper.buildConfig(config)
        val rewardedConfig = ralneLiaRewardedConfigMapper.buildConfig(config)

        // The combined config is enabled if any single ad type is enabled. For example, banner
        // alone being enabled is enough.
        val enabled = bannerConfig.isEnabled || interstitialConfig.isEnabled || rewardedConfig.isEnabled

        return GoogleAdManagerConfigImpl(enabled, bannerConfig, interstitialConfig, rewardedConfig)
    }
}
