/*
 * Reports the display phase of one interstitial, bound to a single impression's data for its whole
 * life. Every event takes the common parameters and the mediation decoration before its own
 * fields, and most also take the impression data. Durations are measured either from the
 * impression's own shownAt or from showTime, which reportImpression records. Because of that,
 * reportImpression must run before reportClick or reportClosed for their timings to mean anything.
 */
package interstitial.analytics

import ads.events.AdMediationInfo
import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider
import app.dependencies2.Dependencies
import impression.AdImpressionInfo
import time.formatRemaining
import time.TimeStep
import util.time.Clock

internal class InterstitialShowLogger(
    private val impressionData: AdImpressionInfo,
    di: Dependencies
) : InterstitialShowListener {
    private val clock: Clock = di.calendar
    private val sender: EventConsumer = di.analytics
    private val commonInfo: EventParamsProvider = di.commonInfo
    private val eventDecorator: AdMediationInfo = di.mediationInfo

    /**
     * Stays 0 until reportImpression sets it, and it is the reference point for click and close
     * durations.
     */
    private var showTime = 0L

    override fun reportClick(placement: String) {
        Event.EventBuilder("ad_interstitial_click").apply {
            commonInfo.addEventParams(this, impressionData)
            eventDecorator.populateEvent(this)
            putString("placement", placement)
            putString("time_1s", formatRemaining(showTime, clock.currentTimeMillis, TimeStep.STEP_1S))
        }.build().send(sender)
    }

    /**
     * The timestamp is taken before the event is built, so time_1s and later click and close
     * timings use the same instant.
     */
    override fun reportImpression(placement: String) {
        showTime = clock.currentTimeMillis
        Event.EventBuilder("ad_interstitial_impression").apply {
            commonInfo.addEventParams(this, impressionData)
            eventDecorator.populateEvent(this)
            putString("placement", placement)
            // time_1s is the gap from the impression's shownAt to this callback, while
            // time_request_1s is the gap from loadedAt to shownAt.
            putString("time_1s", formatRemaining(impressionData.shownAt, showTime, TimeStep.STEP_1S))
            putString(
                "time_request_1s",
                formatRemaining(impressionData.loadedAt, impressionData.shownAt, TimeStep.STEP_1S)
            )
        }.build().send(sender)
    }

    override fun reportViewFailed(placement: String) {
        Event.EventBuilder("ad_interstitial_viewFailed").apply {
            commonInfo.addEventParams(this, impressionData)
            eventDecorator.populateEvent(this)
            putString("placement", placement)
            putString(
                "time_1s",
                formatRemaining(impressionData.shownAt, 
                    clock.currentTimeMillis,
                    TimeStep.STEP_1S
                )
            )
        }.build().send(sender)
    }

    override fun reportStateFix(issue: String) {
        Event.EventBuilder("ad_interstitial_statefix").apply {
            // The impression data is not passed here; only the network name is taken from it and
            // put explicitly.
            commonInfo.addEventParams(this)
            eventDecorator.populateEvent(this)
            putString("networkName", impressionData.network.value)
            putString("issue", issue)
        }.build().send(sender)
    }

    override fun reportClosed(placement: String) {
        Event.EventBuilder("ad_interstitial_closed").apply {
            commonInfo.addEventParams(this, impressionData)
            eventDecorator.populateEvent(this)
            putString("placement", placement)
            putString("time_1s", formatRemaining(showTime, clock.currentTimeMillis, TimeStep.STEP_1S))
        }.build().send(sender)
    }

    override fun reportExpired() {
        Event.EventBuilder("ad_interstitial_expired").apply {
            commonInfo.addEventParams(this, impressionData)
            eventDecorator.populateEvent(this)
            // Expiry, like view failure, is timed from the impression's shownAt.
            putString("time_1s", formatRemaining(impressionData.shownAt, 
                clock.currentTimeMillis,
                TimeStep.STEP_1S
            ))
        }.build().send(sender)
    }
}
