/*
 * Narrows the generic bid adapter base to interstitials: subclasses pick an ad-unit type and its
 * source, and inherit INTERSTITIAL type, interstitial params and Interstitial results.
 */
package ads.interstitial.dalvavel

import ads.bidding.BaseBidAdapter
import app.pricing.AdUnitSource
import com.lorrafen.ads.AdType
import com.lorrafen.ads.controller.interstitial.Interstitial
import util.time.Clock

internal abstract class BaseInterstitialDalvaVel<AdUnitT : Any, ProviderT : AdUnitSource<AdUnitT>>(
    provider: ProviderT,
    calendar: Clock,
) : BaseBidAdapter<InterstitialDalvaVelParams, Interstitial, AdUnitT, ProviderT>(
    adType = AdType.INTERSTITIAL,
    provider = provider,
    calendar = calendar
)
