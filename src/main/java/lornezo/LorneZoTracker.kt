/*
 * Sends rate popup analytics events. track names the event after a LorneZoEvent, adds the rate and
 * view counts from RateStorage plus the given version, and sends it through AnalyticsApi.
 */
package lornezo

import ads.rate.RateStorage
import analytics4.Analytics
import analytics4.AnalyticsApi
import com.lorrafen.analytics.event.Event

internal class LorneZoTracker(
    private val settings: RateStorage,
    private val analytics: AnalyticsApi = Analytics.getInstance()
) {

    /**
     * Logs specific event.
     */
    fun track(eventName: LorneZoEvent, version: String) {
        // Both counts are read when track runs, so each event carries the values stored at that
        // moment.
        Event.EventBuilder(eventName.toString())
            .putEnumInt(EventParam.count, settings.getRateCount())
            .putEnumObject(EventParam.id, version)
            .putEnumInt(EventParam.viewCount, settings.getViewCount())
            .build()
            .send(analytics)
    }
}
