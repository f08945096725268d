package eventlog

import ads.dependencies.AdDependencies
import com.lorrafen.analytics.event.Event
import impression.AdImpressionInfo
import time.TimeStep
import time.formatRemaining

/**
 * The show logger of one loaded rewarded ad (the rewarded twin of InterstitialShowLogger): each
 * state the ad reaches is sent as an ad_rewarded_* event tagged with the ad's impression data.
 */
internal class RevenueRecord(
    private val impressionData: AdImpressionInfo,
    private val di: AdDependencies
) : AdEventLogger {

    /** Set when the ad starts playing; click, completed and closed measure from it. */
    private var showTime = 0L

    private fun send(name: String, params: Event.EventBuilder.() -> Unit) {
        Event.EventBuilder(name).apply {
            di.commonInfo.addEventParams(this, impressionData)
            di.mediationInfo.populateEvent(this)
            params()
        }.build().send(di.analytics)
    }

    private fun sinceShow() = formatRemaining(showTime, di.calendar.currentTimeMillis, TimeStep.STEP_1S)

    override fun onPlaying(placement: String) {
        showTime = di.calendar.currentTimeMillis
        send("ad_rewarded_impression") {
            putString("placement", placement)
            putString("time_request_1s", formatRemaining(impressionData.loadedAt, impressionData.shownAt, TimeStep.STEP_1S))
        }
    }

    override fun onClicked(placement: String) = send("ad_rewarded_click") {
        putString("placement", placement)
        putString("time_1s", sinceShow())
    }

    override fun onPlaybackError(placement: String) = send("ad_rewarded_viewFailed") {
        putString("placement", placement)
    }

    override fun onCompleted(placement: String) = send("ad_rewarded_completed") {
        putString("placement", placement)
        putString("time_1s", sinceShow())
    }

    override fun onClosed(placement: String) = send("ad_rewarded_closed") {
        putString("placement", placement)
        putString("time_1s", sinceShow())
    }

    override fun onExpired() = send("ad_rewarded_expired") {
        putString("time_1s", formatRemaining(impressionData.shownAt, di.calendar.currentTimeMillis, TimeStep.STEP_1S))
    }

    /** A state fix: the event name is the fixed state, sent as the issue. */
    override fun logEvent(name: String) = send("ad_rewarded_statefix") {
        putString("issue", name)
    }
}
