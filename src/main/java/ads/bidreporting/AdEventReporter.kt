/*
 * Turns ad lifecycle callbacks into analytics events sent to one EventConsumer. Each impression
 * callback builds a named event and lets the mediation ad fill in its fields. Banner impressions
 * also take fields from the ad unit info first and from the optional retry enricher last. A banner
 * request sends a named event with no extra fields. Revenue is reported as a real-time revenue
 * event built from the ad's revenue, network, ad unit id and placement.
 */
package ads.bidreporting

import ads.applovin.MediationAd
import ads.events.AdTypeEventData
import analytics4.EventConsumer
import app.banner.BannerTypeEventEnricher
import com.lorrafen.analytics.event.Event
import com.lorrafen.analytics.event.RevenueEvent
import com.lorrafen.analytics.event.RevenueEvent.RevenueType

internal class AdEventReporter(
    private val analytics: EventConsumer,
    private val adUnitInfo: AdTypeEventData,
) : AdEventListener {

    override fun onRewardedImpression(data: MediationAd) {
        Event.EventBuilder("ad_rewarded_impression_max")
            .apply {
                data.populateEvent(this)
            }
            .build()
            .send(analytics)
    }

    override fun onBannerImpression(data: MediationAd, inRetry: BannerTypeEventEnricher?) {
        Event.EventBuilder("ad_banner_impression_max")
            .apply {
                adUnitInfo.populateEvent(this)
                data.populateEvent(this)
                // Skipped when no retry enricher is passed.
                inRetry?.populateEvent(this)
            }
            .build()
            .send(analytics)
    }

    override fun onBannerRequest() {
        Event.EventBuilder("ad_banner_request_max")
            .build()
            .send(analytics)
    }

    override fun onInterstitialImpression(data: MediationAd) {
        Event.EventBuilder("ad_interstitial_impression_max")
            .apply {
                data.populateEvent(this)
            }
            .build()
            .send(analytics)
    }

    override fun onAdRevenue(data: MediationAd) {
        RevenueEvent
            .RevenueEventBuilder(RevenueType.REAL_TIME_REVENUE, "ad_adjust_revenue")
            .run {
                setRevenue(data.revenue)
                setNetwork(data.networkName)
                setAdUnitId(data.adUnitId)
                setPlacement(data.placement)
                build()
            }
            .send(analytics)
    }
}
