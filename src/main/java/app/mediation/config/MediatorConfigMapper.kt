/*
 * Combines the banner, interstitial and rewarded mappers into one MaxConfig. It also copies the
 * SDK extra params and converts the three disabled-network lists. Each sub-mapper reads the same
 * optional config independently, so a null config still produces defaults throughout.
 */
package app.mediation.config

import ads.interstitial2.AdsConfigDto
import ads.max.config.MaxConfig
import ads.max.config.MaxConfigImpl
import app.zaltero.toAdNetworks
import app.zaltero.toBooleanFlag

class MediatorConfigMapper(
    private val bannerMapper: BannerConfigMapper = BannerConfigMapper(),
    private val interMapper: InterstitialConfigMapper = InterstitialConfigMapper(),
    private val rewardedMapper: RewardedConfigMapper = RewardedConfigMapper(),
) {

    /**
     * Derived from isCreativeDebuggerEnabled through toBooleanFlag, with false passed. The chain
     * may be null here.
     */
    private fun isRefreshEnabled(config: AdsConfigDto?): Boolean {
        return config?.networksConfig?.maxConfig?.isCreativeDebuggerEnabled.toBooleanFlag(false)
    }

    fun toMediatorConfig(config: AdsConfigDto?, isEnabled: Boolean): MaxConfig {
        val bannerConfig = bannerMapper.toBannerConfig(config)
        val interConfig = interMapper.toInterConfig(config)
        val rewardedConfig = rewardedMapper.toRewardedConfig(config)
        val mediatorConfig = config?.networksConfig?.maxConfig?.mediatorConfig

        // Enabled only when the caller allows it and at least one format is enabled. For example,
        // isEnabled true with only a rewarded id gives true. isEnabled false gives false whatever
        // ids are set.
        return MaxConfigImpl(
            isEnabled && (bannerConfig.isEnabled || interConfig.isEnabled || rewardedConfig.isEnabled),
            bannerConfig,
            interConfig,
            rewardedConfig,
            mediatorConfig?.sdkExtraParams ?: mapOf(),
            mediatorConfig?.bannerDisabledNetworks.toAdNetworks(),
            mediatorConfig?.interDisabledNetworks.toAdNetworks(),
            mediatorConfig?.rewardedDisabledNetworks.toAdNetworks(),
            isRefreshEnabled(config)
        )
    }
}
