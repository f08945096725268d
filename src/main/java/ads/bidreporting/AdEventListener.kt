/*
 * Callbacks for rewarded, banner and interstitial impressions, banner requests and ad revenue,
 * each impression carrying the mediation ad data.
 */
package ads.bidreporting

import ads.applovin.MediationAd
import app.banner.BannerTypeEventEnricher

internal interface AdEventListener {

    fun onRewardedImpression(data: MediationAd)

    fun onBannerImpression(data: MediationAd, inRetry: BannerTypeEventEnricher?)

    fun onBannerRequest()

    fun onInterstitialImpression(data: MediationAd)

    fun onAdRevenue(data: MediationAd)
}
