/*
 * Base for rewarded-ad bid adapters: it fixes the ad type to REWARDED and the result to
 * RewardedController, leaving the ad unit and provider types to subclasses.
 */
package ads.rewarded

import ads.bidding.BaseBidAdapter
import app.pricing.AdUnitSource
import com.lorrafen.ads.AdType
import com.lorrafen.ads.controller.rewarded.RewardedController
import util.time.Clock

abstract class RewardedProviderBase<AdUnitT : Any, ProviderT : AdUnitSource<AdUnitT>>(
    provider: ProviderT,
    calendar: Clock
) : BaseBidAdapter<RewardedDalvaVelParams, RewardedController, AdUnitT, ProviderT>(
    adType = AdType.REWARDED,
    provider,
    calendar
)
