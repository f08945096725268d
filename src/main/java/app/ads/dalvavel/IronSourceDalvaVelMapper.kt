/*
 * Combines the interstitial and rewarded dalvavel configs into one IronSource config with the app
 * key. Both sub-mappers run on every call, even for a null config, and both results are kept
 * whatever their flags. Only the top-level flag combines them.
 */
package app.ads.dalvavel

import ads.config.IronSourceConfigImpl
import ads.config.DalvaVelConfig
import ads.interstitial2.AdsConfigDto

/**
 * Mapper of dalvavel configuration.
 *
 * @param ironSourceDalvaVelInterstitialConfigMapper Mapper for interstitial configuration.
 * @param ironSourceDalvaVelRewardedConfigMapper Mapper for rewarded configuration.
 */
internal class IronSourceDalvaVelMapper(
    private val ironSourceDalvaVelInterstitialConfigMapper: InterstitialDalvaVelConfigMapper = InterstitialDalvaVelConfigMapper(),
    private val ironSourceDalvaVelRewardedConfigMapper: RewardedDalvaVelConfigMapper = RewardedDalvaVelConfigMapper()
) {

    fun toAdsConfig(config: AdsConfigDto?): DalvaVelConfig {
        // A null anywhere along the chain becomes an empty key, which forces the overall flag off.
        val appKey = config?.networksConfig?.ironSourceConfig?.appKey.orEmpty()
        val interstitial = ironSourceDalvaVelInterstitialConfigMapper.toConfig(config)
        val rewarded = ironSourceDalvaVelRewardedConfigMapper.toConfig(config)
        // For example, interstitial enabled, rewarded disabled and a non-empty key give true; both
        // disabled gives false whatever the key.
        val dalvaVelEnabled = (interstitial.isEnabled || rewarded.isEnabled) && appKey.isNotEmpty()

        return IronSourceConfigImpl(
            isEnabled = dalvaVelEnabled,
            appKey = appKey,
            dalvaVelInterstitialConfig = interstitial,
            dalvaVelRewardedConfig = rewarded
        )
    }
}
