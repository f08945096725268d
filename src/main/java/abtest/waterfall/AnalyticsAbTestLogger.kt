/*
 * Sends the ab waterfall group to the analytics consumer as one event, with the group in its
 * "type" parameter.
 */
package abtest.waterfall

import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event

internal class AnalyticsAbTestLogger(private val analytics: EventConsumer) : AbTestLogger {
    override fun logGroup(group: String) {
        Event.EventBuilder("ab_waterfall")
            .param("type", group)
            .build()
            .send(analytics)
    }
}
