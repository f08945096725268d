package ads.events

import ads.applovin.MediationAd
import analytics4.EventConsumer
import com.lorrafen.ads.AdType
import com.lorrafen.ads.controller.analytics.waterfall.WaterfallNetworkAttemptSerializer
import com.lorrafen.analytics.event.Event
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import impression.ImpressionData
import impression.ImpressionId
import time.TimeFormatter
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
         * Gson is built on first use. The registered serializer decides how each
         * WaterfallNetworkAttempt looks in the waterfall JSON.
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

    override fun onMediationFinished(adType: AdType, time: Long, impressionId: ImpressionId, impressionData: ImpressionData?, issue: String?) {
        Event.Builder("ad_mediator_finished")
            .apply(impressionId::populateEvent)
            .putParam("ad_type", adType.value)
            .putParam("time_1s", TimeFormatter.formatRemaining(time, calendar.currentTimeMillis, TimeStep.STEP_1S))
            .putIntParam("successful", if (impressionData != null) 1 else 0)
            .apply {
                if (impressionData != null) {
                    putDoubleParam("revenue", impressionData.revenue)
                    putParam("networkName", impressionData.network.value)
                    putParam("networkVersion", impressionData.network.version)

                    // Used only for MediationAd.
                    if (impressionData is MediationAd) {
                        putParam("networkPlacement", impressionData.networkPlacement)
                    }
                }
            }
            .run {
                // run hands back the builder unchanged when there is no issue, so the chain goes
                // on either way.
                if (issue != null) {
                    putParam("issue", issue)
                } else {
                    this
                }
            }
            .build()
            .send(analytics)
    }

    override fun onImpression(impressionData: ImpressionData) {
        // The platform and currency are fixed strings for every network.
        Event.Builder("ad_impression")
            .putParam("ad_platform", "appLovin")
            .putParam("ad_format", impressionData.adTypeName)
            .putParam("ad_source", impressionData.network.value.substringBefore("_dalvavel"))
            .putDoubleParam("value", impressionData.revenue)
            .putParam("currency", "USD")
            .build()
            .send(analytics)
    }

    override fun onWaterfallAttempt(waterfallInfo: WaterfallInfo) {
        Event.Builder("ad_attempt_waterfall")
            .apply(waterfallInfo.impressionId::populateEvent)
            .putParam("ad_type", waterfallInfo.adType)
            .putParam("waterfall", gson.toJson(waterfallInfo.networkAttempts))
            .build()
            .send(analytics)
    }
}
