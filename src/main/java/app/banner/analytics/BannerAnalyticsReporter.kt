/*
 * Builds and sends banner analytics events, each one the same way: an Event.EventBuilder gets the
 * event name, the shared parameter providers taken from AdDependencies fill it, and the built
 * event goes to the analytics consumer. reportRequest records the clock time in requestTime.
 * reportFailed and reportLoaded later format the span from that stamp to now in one-second steps,
 * so a request should be reported first. requestTime is the only mutable state, and the shown code
 * has no synchronization around it. logAttempt forwards to the injected AttemptLogger unchanged.
 */
package app.banner.analytics

import ads.attempt.AttemptLogger
import ads.events.AdAnalyticsReporter
import ads.events.AdMediationInfo
import ads.events.AdTypeEventData
import mirevel.ControllerAttemptData
import app.analytics.info2.AdEventParamsProvider
import app.dependencies.AdDependencies
import analytics4.EventConsumer
import com.lorrafen.ads.AdType
import com.lorrafen.analytics.event.Event
import impression.AdImpressionInfo
import impression.ImpressionId
import time.TimeFormatter
import time.TimeStep
import util.time.Clock
import app.banner.BannerTypeEventEnricher

/**
 * Reports banner request and lifecycle analytics events.
 */
internal class BannerAnalyticsReporter(
    private val attemptLogger: AttemptLogger,
    di: AdDependencies
) : AdAnalyticsReporter(di.analytics, di.calendar), BannerLifecycleEvents, BannerRequestEvents {

    /**
     * This is the same calendar instance passed to the superclass, and it is the only source of
     * timestamps here.
     */
    private val clockProvider: Clock = di.calendar
    private val eventSender: EventConsumer = di.analytics
    private val commonInfo: AdEventParamsProvider = di.commonInfo
    private val mediationInfo: AdMediationInfo = di.mediationInfo
    private val adUnitInfo: AdTypeEventData = di.adUnitInfo

    /**
     * Millis of the latest reportRequest. It stays 0 until the first request and each request
     * overwrites it, so a failure or load always measures from the most recent request.
     */
    private var requestTime: Long = 0L

    override fun reportFailed(impressionId: ImpressionId) {
        val clockProvider = clockProvider
        Event.EventBuilder("ad_banner_failed")
            .apply {
                commonInfo.addEventParams(this)
                mediationInfo.populateEvent(this)
                adUnitInfo.populateEvent(this)
                impressionId.populateEvent(this)
                // If no request was reported, requestTime is still 0, so this span starts at the
                // epoch rather than at a request.
                addParam("time_1s", TimeFormatter.formatRemaining(requestTime, clockProvider.currentTimeMillis, TimeStep.STEP_1S))
            }
            .build()
            .send(eventSender)
    }

    override fun reportRequest(impressionId: ImpressionId) {
        // Stamped before the event is built, so the request event and the later time_1s values
        // share this starting moment.
        requestTime = clockProvider.currentTimeMillis
        Event.EventBuilder("ad_banner_request")
            .apply {
                commonInfo.addEventParams(this)
                mediationInfo.populateEvent(this)
                adUnitInfo.populateEvent(this)
                impressionId.populateEvent(this)
            }
            .build()
            .send(eventSender)
    }

    override fun reportLoaded(impressionData: AdImpressionInfo, bannerInfo: BannerTypeEventEnricher) {
        val clockProvider = clockProvider
        Event.EventBuilder("ad_banner_loaded")
            .apply {
                // Unlike the request and failed events, which add an ImpressionId, loaded passes
                // the impression info into the common parameters and adds the banner enrichment.
                commonInfo.addEventParams(this, impressionData)
                mediationInfo.populateEvent(this)
                adUnitInfo.populateEvent(this)
                bannerInfo.populateEvent(this)
                addParam("time_1s", TimeFormatter.formatRemaining(requestTime, clockProvider.currentTimeMillis, TimeStep.STEP_1S))
            }
            .build()
            .send(eventSender)
    }

    override fun reportAdUnit() {
        // ad_type is always the banner value here, independent of what adUnitInfo adds.
        val adUnit = AdType.BANNER.value
        Event.EventBuilder("ad_adunit")
            .apply {
                commonInfo.addEventParams(this)
                mediationInfo.populateEvent(this)
                adUnitInfo.populateEvent(this)
                addParam("ad_type", adUnit)
            }
            .build()
            .send(eventSender)
    }

    override fun reportCreate() {
        Event.EventBuilder("ad_banner_create")
            .apply {
                commonInfo.addEventParams(this)
                mediationInfo.populateEvent(this)
                adUnitInfo.populateEvent(this)
            }
            .build()
            .send(eventSender)
    }

    /**
     * This event adds no adUnitInfo parameters; the placement string is sent exactly as given.
     */
    override fun reportNeeded(placement: String) {
        Event.EventBuilder("ad_banner_needed")
            .apply {
                commonInfo.addEventParams(this)
                mediationInfo.populateEvent(this)
                addParam("placement", placement)
            }
            .build()
            .send(eventSender)
    }

    override fun reportDestroy() {
        Event.EventBuilder("ad_banner_destroy")
            .apply {
                commonInfo.addEventParams(this)
                mediationInfo.populateEvent(this)
                adUnitInfo.populateEvent(this)
            }
            .build()
            .send(eventSender)
    }

    override fun logAttempt(data: ControllerAttemptData) {
        attemptLogger.logAttempt(data)
    }
}
