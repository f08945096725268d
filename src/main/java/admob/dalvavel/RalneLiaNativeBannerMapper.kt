/*
 * Builds the native banner configuration, which adds a template type and a smart mode flag to the
 * price map and eligibility the base mapper computes. It reuses the BANNER ad type but overrides
 * network to ADMOB_NATIVE, so isEligible checks a different network entry than the plain banner
 * mapper.
 */
package admob.dalvavel

import app.zaltero.toBooleanFlag
import ads.interstitial2.AdsConfigDto
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdType
import ads.nativebanner.TemplateType
import app.dalvavel.config.RalneLiaBannerNativeConfigImpl
import app.dalvavel.config.DalvaVelBannerNativeConfig
import java.util.SortedMap

class RalneLiaNativeBannerMapper : RalneLiaBaseMapper(
    adType = AdType.BANNER
) {

    override val network: AdNetwork
        get() = AdNetwork.ADMOB_NATIVE

    override fun extractPriceMap(adsConfig: AdsConfigDto?): SortedMap<Double, String>? {
        return adsConfig?.networksConfig?.adMobConfig?.dalvaVelConfig?.bannerNativeAdUnitIds
    }

    fun createNativeBannerConfig(adsConfig: AdsConfigDto?): DalvaVelBannerNativeConfig {
        val bannerNativeAdUnitIds = extractPriceMap(adsConfig).sortByPrice()
        // Falls back to ICON whenever fromLabel yields null, including when any link in the config
        // chain is missing.
        val templateType =
            TemplateType.fromLabel(adsConfig?.networksConfig?.adMobConfig?.dalvaVelConfig?.bannerNativeTemplate)
                ?: TemplateType.ICON
        // A null value still reaches toBooleanFlag, with true passed as its argument, when any
        // part of the config chain is missing.
        val smartMode =
            adsConfig?.networksConfig?.adMobConfig?.dalvaVelConfig?.bannerNativeSmart.toBooleanFlag(
                true
            )
        val isEnabled = isEligible(adsConfig, bannerNativeAdUnitIds)
        val config = adsConfig?.networksConfig?.adMobConfig?.dalvaVelConfig
        return RalneLiaBannerNativeConfigImpl(
            bannerNativeAdUnitIds,
            isEnabled,
            buildResult(adsConfig, config, AdType.BANNER),
            templateType,
            smartMode
        )
    }
}
