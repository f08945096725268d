/*
 * Sends the rewarded events through send, which adds the common and mediation parameters before
 * each event's own. requestTime is the one piece of state kept between calls. Impressions,
 * waterfall data and mediation results go to the AdAnalyticsReporter base, and attempt records go
 * to attemptLogger. The impression milestone events are built directly, without the shared
 * parameters.
 */
package ads.logging

import ads.attempt.AttemptLogger
import ads.dependencies.AdDependencies
import ads.events.AdAnalyticsReporter
import com.lorrafen.ads.AdType
import com.lorrafen.analytics.event.Event
import impression.AdImpressionInfo
import impression.ImpressionId
import mirevel.ControllerAttemptData
import time.TimeStep
import time.formatRemaining
import waterfall.WaterfallInfo

/**
 * Sends the rewarded events (ad_rewarded_request/cached/failed/needed, impression milestones) with
 * the common and mediation parameters, as the interstitial event logger does for interstitials.
 */
internal class LoggerImpl(
    private val di: AdDependencies,
    private val attemptLogger: AttemptLogger,
) : AdAnalyticsReporter(di.analytics, di.calendar), Logger2 {

    /** Set by logLoadStarted; cached events measure from it. */
    private var requestTime = 0L

    /**
     * The order is fixed: common info with the impression data, then mediation info, then this
     * event's own parameters; by default the event adds none.
     */
    private fun send(name: String, impressionData: AdImpressionInfo? = null, params: Event.EventBuilder.() -> Unit = {}) {
        Event.EventBuilder(name).apply {
            di.commonInfo.addEventParams(this, impressionData)
            di.mediationInfo.populateEvent(this)
            params()
        }.build().send(di.analytics)
    }

    override fun logLoadStarted(impressionId: ImpressionId) {
        // Set before the request event so logLoaded can measure from it; without a prior start it
        // stays 0.
        requestTime = di.calendar.currentTimeMillis
        send("ad_rewarded_request") { impressionId.populateEvent(this) }
    }

    override fun logLoaded(impressionData: AdImpressionInfo) {
        send("ad_rewarded_cached", impressionData) {
            // Formats the time from requestTime to now in 1 s steps.
            putString("time_1s", formatRemaining(requestTime, di.calendar.currentTimeMillis, TimeStep.STEP_1S))
        }
    }

    /** The cross-promo rewarded ad is reported as a cached ad. */
    override fun logPromoCreated(impressionData: AdImpressionInfo) = logLoaded(impressionData)

    override fun logLoadFailed(impressionId: ImpressionId) {
        // The failed event carries the impression id but no impression data.
        send("ad_rewarded_failed") { impressionId.populateEvent(this) }
    }

    override fun logShowAttempt(placement: String) {
        send("ad_rewarded_needed") { putString("placement", placement) }
    }

    override fun logShown(impressionData: AdImpressionInfo) = onImpression(impressionData)

    override fun logImpressionCount(count: Int) {
        // 0 is skipped, since 0 % any step is 0 and would fire every repeating event.
        if (count == 0) return
        // 10, 30 and 50 fire once each. For example, 30 sends ad_30rewarded and
        // ad_every30rewarded, and 150 sends ad_every30rewarded, ad_every50rewarded and
        // ad_every75rewarded.
        if (count == 10 || count == 30 || count == 50) Event.EventBuilder("ad_${count}rewarded").build().send(di.analytics)
        for (step in intArrayOf(30, 50, 75)) {
            if (count % step == 0) Event.EventBuilder("ad_every${step}rewarded").build().send(di.analytics)
        }
    }

    /**
     * Attempt records are handed to attemptLogger unchanged.
     */
    override fun logAttempt(data: ControllerAttemptData) = attemptLogger.logAttempt(data)

    override fun logMediatorData(waterfallInfo: WaterfallInfo) = onWaterfallAttempt(waterfallInfo)

    /**
     * The mediation result is passed to the base reporter as given.
     */
    override fun logMediatorResult(adType: AdType, startTime: Long, impressionId: ImpressionId, impressionData: AdImpressionInfo?, issue: String?) =
        onMediationFinished(adType, startTime, impressionId, impressionData, issue)
}
