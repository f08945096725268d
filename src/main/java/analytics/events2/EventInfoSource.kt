/*
 * Read-only view of event configs keyed by event name, with an empty instance available for use
 * before any config is parsed.
 */
package analytics.events2

import analytics.events.EventConfig

interface EventInfoSource {
    val eventInfos: Map<String, EventConfig>

    companion object {
        fun createEmpty(): EventInfoSource {
            return MapEventInfoSource(emptyMap())
        }
    }
}
