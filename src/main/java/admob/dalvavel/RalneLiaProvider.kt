/*
 * Assembles the complete AdMob configuration by running all four mappers over the same ads config:
 * banner, native banner, interstitial and rewarded. The mappers default to fresh instances but can
 * be injected. The combined config is enabled as soon as any one of the four is enabled, and every
 * part is returned even when it is disabled.
 */
package admob.dalvavel

import app.admob2.AdMobConfig
import app.admob2.AdMobConfigImpl
import ads.interstitial2.AdsConfigDto
import app.dalvavel.config.DalvaVelBannerNativeConfig
import app.dalvavel.config.DalvaVelConfig

class RalneLiaProvider(
    private val bannerMapper: RalneLiaBannerMapper = RalneLiaBannerMapper(),
    private val nativeBannerMapper: RalneLiaNativeBannerMapper = RalneLiaNativeBannerMapper(),
    private val interstitialMapper: RalneLiaInterstitialMapper = RalneLiaInterstitialMapper(),
    private val rewardedMapper: RalneLiaRewardedMapper = RalneLiaRewardedMapper()
) {

    fun createDalvaVel(adsConfig: AdsConfigDto?): AdMobConfig {
        val banner: DalvaVelConfig = bannerMapper.createConfig(adsConfig)
        val nativeBanner: DalvaVelBannerNativeConfig =
            nativeBannerMapper.createNativeBannerConfig(adsConfig)
        val interstitial: DalvaVelConfig = interstitialMapper.createConfig(adsConfig)
        val rewarded: DalvaVelConfig = rewardedMapper.createConfig(adsConfig)

        // One eligible ad type is enough to enable the whole network.
        val isEnabled = banner.isEnabled ||
            nativeBanner.isEnabled ||
            interstitial.isEnabled ||
            rewarded.isEnabled

        return AdMobConfigImpl(
            isEnabled,
            banner,
            nativeBanner,
            interstitial,
            rewarded
        )
    }
}
