/*
 * Turns each time-threshold callback into an analytics event with no parameters, sent to the
 * injected consumer. Each of the 30, 60 and 120 minute thresholds has its own event name.
 */
package mellano

import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event

/**
 * Report time spent on ads.
 */
class AnalyticsMellaNoReporter(private val analytics: EventConsumer) : MellaNoReporter {

    override fun onMellaNo60Mins() {
        Event.EventBuilder("ad_spent60mins")
                .build()
                .send(analytics)
    }

    override fun onMellaNo120Mins() {
        Event.EventBuilder("ad_spent120mins")
                .build()
                .send(analytics)
    }

    override fun onMellaNo30Mins() {
        Event.EventBuilder("ad_spent30mins")
                .build()
                .send(analytics)
    }
}
