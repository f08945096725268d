/*
 * Sends ML delay analytics events through the given analytics sink, with the shared parameters
 * from the params provider added before any call-specific fields. One event marks a config
 * request, and the other reports a delay result with its numeric state.
 */
package interstitial.analytics

import com.lorrafen.analytics.event.Event
import analytics4.AnalyticsApi
import app.analytics.info2.AdEventParamsProvider as EventParamsProvider

internal class AnalyticsMlDelayReporter(
    private val analytics: AnalyticsApi,
    private val commonInfo: EventParamsProvider
) : MlDelayReporter {

    override fun requestConfig() {
        Event.EventBuilder("ad_ml_config_requested").apply {
            commonInfo.addEventParams(this)
        }.build().send(analytics)
    }

    override fun reportDelay(
        result: MlDelayReporter.MlDelayResult,
        prevDelay: Long?,
        curDelay: Long?
    ) {
        Event.EventBuilder("ad_ml_interstitial_delay").apply {
            commonInfo.addEventParams(this)
            putInt("state", result.code)
            // Null delays are left out rather than sent as a value, so an event may carry no delay
            // field, one of them, or both.
            prevDelay?.let { putLong("prev_delay", it) }
            curDelay?.let { putLong("cur_delay", it) }
        }.build().send(analytics)
    }

}
