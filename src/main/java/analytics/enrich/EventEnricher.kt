/*
 * The single hook each enricher implements to add its params to an event in place.
 */
package analytics.enrich

import app.events.EtsEvent

internal interface EventEnricher {
    fun enrich(event: EtsEvent)
}
