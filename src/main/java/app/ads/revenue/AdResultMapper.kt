/*
 * Turns ad config and pricing config into an auction config for one ad type, made of a price floor
 * and a request count. Each type reads its own step and priority from PricingConfig. A missing
 * step falls back to the floor step in the type's section of AdsConfigDto, then to a fixed
 * default. The chosen price then goes through scaleDown.
 */
package app.ads.revenue

import adsutils.scaleDown
import app.zaltero.valueInRangeOrDefault
import ads.config2.AdNetworkAuctionConfig
import ads.config2.AdNetworkAuctionConfigImpl
import ads.interstitial2.AdsConfigDto
import ads.interstitial2.PricingConfig
import com.lorrafen.ads.AdType

abstract class AdResultMapper {

    /**
     * A pricing step of exactly 0 is accepted, while a config floor step of 0 falls through to
     * fallback.
     */
    private fun calculatePrice(
        dalvaVelStep: Double?,
        floorStep: Double?,
        fallback: Double,
    ): Double {
        // Uses the pricing value, falling back to the config floor step and then to fallback.
        val raw = dalvaVelStep.valueInRangeOrDefault(
            lower = 0.0,
            lowerInclusive = true,
            default = floorStep.valueInRangeOrDefault(lower = 0.0, lowerInclusive = false, default = fallback)
        )
        return scaleDown(raw)
    }

    fun buildResult(config: AdsConfigDto?, pc: PricingConfig?, adType: AdType): AdNetworkAuctionConfig {
        // The fixed fallback is 0.05 for banners and 1.0 for interstitial and rewarded ads, before
        // scaling.
        val price = when (adType) {
            AdType.BANNER -> calculatePrice(
                dalvaVelStep = pc?.bannerStep,
                floorStep = config?.bannerConfig?.dalvaVelConfig?.priceFloorStep,
                fallback = 0.05
            )
            AdType.INTERSTITIAL -> calculatePrice(
                dalvaVelStep = pc?.interStep,
                floorStep = config?.interstitialConfig?.dalvaVelConfig?.priceFloorStep,
                fallback = 1.0
            )
            // Rewarded reads its floor from dalvavel, not dalvaVelConfig as the other types do.
            AdType.REWARDED -> calculatePrice(
                dalvaVelStep = pc?.rewardedStep,
                floorStep = config?.rewardedConfig?.dalvavel?.priceFloorStep,
                fallback = 1.0
            )
        }

        // A priority is used only when it is above zero; a zero, negative or missing value gives
        // 0.
        val maxRequests = when (adType) {
            AdType.BANNER -> pc?.bannerPriority.valueInRangeOrDefault(
                lower = 0,
                lowerInclusive = false,
                default = 0
            )
            AdType.INTERSTITIAL -> pc?.interPriority.valueInRangeOrDefault(
                lower = 0,
                lowerInclusive = false,
                default = 0
            )
            AdType.REWARDED -> pc?.rewardedPriority.valueInRangeOrDefault(
                lower = 0,
                lowerInclusive = false,
                default = 0
            )
        }

        return AdNetworkAuctionConfigImpl(price, maxRequests)
    }
}
