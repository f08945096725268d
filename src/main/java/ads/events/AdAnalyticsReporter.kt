/*
 * Implements the ad event callbacks by building named analytics events and sending them to the
 * event consumer. Mediation results carry impression id fields, elapsed time and, on success,
 * revenue and network details. Impressions go out as a revenue event of fixed shape. Waterfall
 * attempts are serialized to JSON.
 */
package ads.events

import ads.applovin.MediationAd
import analytics4.EventConsumer
import com.lorrafen.ads.AdType
import com.lorrafen.ads.controller.analytics.waterfall.WaterfallNetworkAttemptSerializer
import com.lorrafen.analytics.event.Event
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import impression.AdImpressionInfo
import impression.ImpressionId
import time.formatRemaining
import time.TimeStep
import util.time.Clock
import waterfall.WaterfallInfo
import waterfall.WaterfallNetworkAttempt

abstract class AdAnalyticsReporter(
    private val analytics: EventConsumer,
    private val calendar: Clock
) : AdEventListener {

    companion object {
        /**
         * The Gson instance, with its custom serializer for waterfall attempts, is built on first
         * use and shared by every reporter.
         */
        private val gsonLazy = lazy {
            GsonBuilder()
                .registerTypeAdapter(
                    WaterfallNetworkAttempt::class.java,
                    WaterfallNetworkAttemptSerializer()
                )
                .create()
        }
        private val gson: Gson by gsonLazy
    }

    override fun onMediationFinished(adType: AdType, time: Long, impressionId: ImpressionId, impressionData: AdImpressionInfo?, issue: String?) {
        Event.EventBuilder("ad_mediator_finished")
            .apply(impressionId::populateEvent)
            .putString("ad_type", adType.value)
            .putString("time_1s", formatRemaining(time, calendar.currentTimeMillis, TimeStep.STEP_1S))
            .putInt("successful", if (impressionData != null) 1 else 0)
            .apply {
                if (impressionData != null) {
                    putDouble("revenue", impressionData.revenue)
                    putString("networkName", impressionData.network.value)
                    putString("networkVersion", impressionData.network.version)

                    // Used only for MediationAd.
                    if (impressionData is MediationAd) {
                        putString("networkPlacement", impressionData.networkPlacement)
                    }
                }
            }
            .run {
                if (issue != null) {
                    putString("issue", issue)
                } else {
                    // When there is no issue, run hands back the builder unchanged so that the
                    // chain can continue to build.
                    this
                }
            }
            .build()
            .send(analytics)
    }

    override fun onImpression(impressionData: AdImpressionInfo) {
        Event.EventBuilder("ad_impression")
            .putString("ad_platform", "appLovin")
            .putString("ad_format", impressionData.adTypeName)
            .putString("ad_source", impressionData.network.value.substringBefore("_dalvavel"))
            .putDouble("value", impressionData.revenue)
            .putString("currency", "USD")
            .build()
            .send(analytics)
    }

    override fun onWaterfallAttempt(waterfallInfo: WaterfallInfo) {
        Event.EventBuilder("ad_attempt_waterfall")
            .apply(waterfallInfo.impressionId::populateEvent)
            .putString("ad_type", waterfallInfo.adType)
            .putString("waterfall", gson.toJson(waterfallInfo.networkAttempts))
            .build()
            .send(analytics)
    }
}
