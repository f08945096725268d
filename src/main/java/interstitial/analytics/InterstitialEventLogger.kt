/*
 * Turns interstitial lifecycle calls into named analytics events. Each event is assembled the same
 * way: common parameters, then the mediation decoration, then call-specific fields, and it is then
 * sent to the analytics consumer. One piece of mutable state, the request timestamp, links
 * reportRequest to the later reportCached timing. Attempt logging is handed to the injected
 * AttemptLogger rather than built here.
 */
package interstitial.analytics

import ads.attempt.AttemptLogger
import ads.events.AdAnalyticsReporter
import ads.events.AdMediationInfo
import mirevel.ControllerAttemptData
import com.lorrafen.analytics.event.Event
import analytics4.EventConsumer
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider
import app.dependencies2.Dependencies
import impression.AdImpressionInfo
import impression.ImpressionId
import java.util.concurrent.TimeUnit
import time.formatRemaining
import time.TimeStep
import util.time.Clock

internal class InterstitialEventLogger(
    private val attemptLogger: AttemptLogger,
    di: Dependencies
) : AdAnalyticsReporter(di.analytics, di.calendar), InterstitialEvents {
    private val clock: Clock = di.calendar
    private val sender: EventConsumer = di.analytics
    private val commonInfo: EventParamsProvider = di.commonInfo
    private val eventDecorator: AdMediationInfo = di.mediationInfo

    /**
     * Holds the clock time of the most recent reportRequest and stays 0 until the first one. Each
     * request overwrites it, so reportCached always measures from the latest request.
     */
    private var requestTime = 0L

    override fun reportFailed(impressionId: ImpressionId) {
        Event.EventBuilder("ad_interstitial_failed").apply {
            commonInfo.addEventParams(this)
            eventDecorator.populateEvent(this)
            impressionId.populateEvent(this)
        }.build().send(sender)
    }

    override fun reportRequest(impressionId: ImpressionId) {
        requestTime = clock.currentTimeMillis
        Event.EventBuilder("ad_interstitial_request").apply {
            commonInfo.addEventParams(this)
            eventDecorator.populateEvent(this)
            impressionId.populateEvent(this)
        }.build().send(sender)
    }

    override fun reportNeeded(placement: String) {
        Event.EventBuilder("ad_interstitial_needed").apply {
            commonInfo.addEventParams(this)
            eventDecorator.populateEvent(this)
            putString("placement", placement)
        }.build().send(sender)
    }

    /**
     * For time_1s to show load latency, reportRequest must come first, because the span runs from
     * requestTime to the current time.
     */
    override fun reportCached(impressionData: AdImpressionInfo) {
        Event.EventBuilder("ad_interstitial_cached").apply {
            // Unlike request, failed and needed, this event passes the impression data to the
            // params provider as well.
            commonInfo.addEventParams(this, impressionData)
            eventDecorator.populateEvent(this)
            putString("time_1s", formatRemaining(requestTime, clock.currentTimeMillis, TimeStep.STEP_1S))
        }.build().send(sender)
    }

    override fun reportLimited(placement: String, reason: String, delay: Long?) {
        Event.EventBuilder("ad_interstitial_limited").apply {
            commonInfo.addEventParams(this)
            eventDecorator.populateEvent(this)
            putString("placement", placement)
            putString("reason", reason)
            if (delay != null) {
                // The delay arrives in milliseconds and is truncated to whole seconds, so 2500 ms
                // becomes 2. Unlike the other events, time_1s is put as a Long here, not as a
                // formatted string.
                putLong("time_1s", TimeUnit.SECONDS.convert(delay, TimeUnit.MILLISECONDS))
            }
        }.build().send(sender)
    }

    override fun reportCount(count: Int) {
        // Without this early return, zero would satisfy every modulo test below and fire all three
        // "every" events.
        if (count == 0) return
        // The checks are independent, so one count can fire several events. For 30, both
        // ad_30interstitial and ad_every30interstitial are sent; for 150, the every30, every50 and
        // every75 events all fire. These milestone events carry no common or mediation parameters.
        if (count == 10) {
            Event.EventBuilder("ad_10interstitial").build().send(sender)
        }
        if (count == 30) {
            Event.EventBuilder("ad_30interstitial").build().send(sender)
        }
        if (count == 50) {
            Event.EventBuilder("ad_50interstitial").build().send(sender)
        }
        if (count % 30 == 0) {
            Event.EventBuilder("ad_every30interstitial").build().send(sender)
        }
        if (count % 50 == 0) {
            Event.EventBuilder("ad_every50interstitial").build().send(sender)
        }
        if (count % 75 == 0) {
            Event.EventBuilder("ad_every75interstitial").build().send(sender)
        }
    }

    override fun reportNeededFailed(placement: String, issue: String) {
        Event.EventBuilder("ad_interstitial_needed_failed").apply {
            commonInfo.addEventParams(this)
            eventDecorator.populateEvent(this)
            putString("placement", placement)
            putString("issue", issue)
        }.build().send(sender)
    }

    /**
     * Only forwards to the injected logger; this class adds nothing to attempt data.
     */
    override fun logAttempt(data: ControllerAttemptData) {
        attemptLogger.logAttempt(data)
    }
}
