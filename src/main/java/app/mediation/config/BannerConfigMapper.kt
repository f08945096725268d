/*
 * Builds a MaxBannerConfig from the banner fields of the nested mediator config. Every absent
 * value gets a default, so a null config or any null link in the chain still yields a complete
 * object. A missing primary id is passed as an empty string.
 */
package app.mediation.config

import ads.interstitial2.AdsConfigDto
import ads.max.config.MaxBannerConfig
import ads.max.config.MaxBannerConfigImpl
import app.ext.isNotNullOrEmpty

class BannerConfigMapper : BaseConfigMapper() {

    fun toBannerConfig(config: AdsConfigDto?): MaxBannerConfig {
        val bannerMaxConfig = config?.networksConfig?.maxConfig?.mediatorConfig
        val bannerAdUnitId = bannerMaxConfig?.bannerAdUnitId
        val bannerAdUnitIdSecond = bannerMaxConfig?.bannerAdUnitIdSecond ?: ""
        val switchImpressionsCount = bannerMaxConfig?.bannerAdUnitSwitchImpressionsCount ?: 0
        val switchBackTimeoutSeconds =
            bannerMaxConfig?.bannerAdUnitSwitchBackTimeoutSeconds ?: 1800L
        val bannerExtraParams = bannerMaxConfig?.bannerExtraParams ?: mapOf()
        // The second unit can only switch in when both the count and the timeout are nonzero. For
        // example, with an id set, the count absent (0) and the timeout absent (1800), the result
        // is false. An explicit timeout of 0 also turns switching off.
        val isReloadEnabled: Boolean = switchImpressionsCount != 0 && switchBackTimeoutSeconds != 0L
        return MaxBannerConfigImpl(
            bannerAdUnitId.isNotNullOrEmpty(),
            bannerAdUnitId ?: "",
            bannerAdUnitIdSecond.isNotNullOrEmpty() && isReloadEnabled,
            bannerAdUnitIdSecond,
            switchImpressionsCount,
            switchBackTimeoutSeconds,
            bannerExtraParams
        )
    }
}
