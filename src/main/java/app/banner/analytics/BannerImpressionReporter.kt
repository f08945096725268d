/*
 * Sends click and impression events for one displayed banner. Its impression info, position,
 * placement and optional enricher are fixed when it is constructed. reportImpression stamps
 * impressionTime and reports two spans: show-to-now and load-to-show, both taken from the
 * impression info. reportClick measures from that stamp, so it expects reportImpression to have
 * been called first. The enricher adds parameters only when it is non-null.
 */
package app.banner.analytics

import ads.events.AdMediationInfo
import ads.events.AdTypeEventData
import analytics4.EventConsumer
import app.analytics.info2.AdEventParamsProvider
import app.banner.BannerTypeEventEnricher
import app.dependencies.AdDependencies
import banner4.BannerPosition
import com.lorrafen.analytics.event.Event
import impression.AdImpressionInfo
import time.TimeFormatter
import time.TimeStep
import util.time.Clock

internal class BannerImpressionReporter(
    private val data: AdImpressionInfo,
    private val position: BannerPosition,
    private val placement: String,
    private val bannerInfo: BannerTypeEventEnricher? = null,
    di: AdDependencies
) : BannerEventListener {

    private val clockProvider: Clock = di.calendar
    private val eventSender: EventConsumer = di.analytics
    private val commonInfo: AdEventParamsProvider = di.commonInfo
    private val mediationInfo: AdMediationInfo = di.mediationInfo
    private val adUnitInfo: AdTypeEventData = di.adUnitInfo

    /**
     * Set only by reportImpression. A click reported before any impression measures from 0.
     */
    private var impressionTime: Long = 0L

    override fun reportClick() {
        val clockProvider = clockProvider
        Event.EventBuilder("ad_banner_click")
            .apply {
                commonInfo.addEventParams(this, data)
                mediationInfo.populateEvent(this)
                adUnitInfo.populateEvent(this)
                // With a null enricher, the click event simply lacks the banner-type parameters.
                bannerInfo?.populateEvent(this)
                addParam("placement", placement)
                addParam("place", position.label)
                addParam("time_1s", TimeFormatter.formatRemaining(impressionTime, clockProvider.currentTimeMillis, TimeStep.STEP_1S))
            }
            .build()
            .send(eventSender)
    }

    override fun reportImpression() {
        impressionTime = clockProvider.currentTimeMillis
        Event.EventBuilder("ad_banner_impression")
            .apply {
                commonInfo.addEventParams(this, data)
                mediationInfo.populateEvent(this)
                adUnitInfo.populateEvent(this)
                bannerInfo?.populateEvent(this)
                addParam("place", position.label)
                addParam("placement", placement)
                // Measures from data.shownAt to now, not from impressionTime, which was stamped
                // just above.
                addParam("time_1s", TimeFormatter.formatRemaining(data.shownAt, clockProvider.currentTimeMillis, TimeStep.STEP_1S))
                // The load-to-show delay. Both ends come from the impression info, so the clock is
                // not read.
                addParam("time_request_1s", TimeFormatter.formatRemaining(data.loadedAt, data.shownAt, TimeStep.STEP_1S))
            }
            .build()
            .send(eventSender)
    }
}
