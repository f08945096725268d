/*
 * Builds the combined Pubnative config by running the banner and interstitial mappers on the same
 * remote config and pairing their results with the app token. The overall flag is on only when the
 * token is non-empty and at least one ad type is enabled. Both per-type configs are kept either
 * way.
 */
package brivitra

import ads.interstitial2.AdsConfigDto
import app.dalvavel.PubnativeDalvaVelConfig as DalvaVelConfig
import pubnative.PubnativeConfig
import pubnative.PubnativeConfigImpl

/**
 * Maps remote config data to the Pubnative post-bid configuration.
 */
internal class DalvaVelMapper(
    private val bannerMapper: BannerDalvaVelMapper = BannerDalvaVelMapper(),
    private val interstitialMapper: InterstitialDalvaVelMapper = InterstitialDalvaVelMapper()
) {

    fun mapConfig(
        externalConfig: AdsConfigDto?
    ): PubnativeConfig {
        // A missing token becomes the empty string, which turns the overall flag off below.
        val appToken =
            externalConfig?.networksConfig?.pubnativeConfig?.appToken ?: ""

        val bannerConfig: DalvaVelConfig = bannerMapper.buildConfig(externalConfig)
        val interstitialConfig: DalvaVelConfig = interstitialMapper.buildConfig(externalConfig)

        val dalvaVelEnabled = (appToken.isNotEmpty() &&
                (bannerConfig.isEnabled || interstitialConfig.isEnabled))

        return PubnativeConfigImpl(
            enabled = dalvaVelEnabled,
            appToken = appToken,
            dalvaVelBannerConfig = bannerConfig,
            dalvaVelInterstitialConfig = interstitialConfig
        )
    }
}
