/*
 * Wraps the given map as an EventInfoSource and returns that same map instance on every read.
 */
package analytics.events2

import analytics.events.EventConfig

class MapEventInfoSource(private val eventInfoMap: Map<String, EventConfig>) : EventInfoSource {
    override val eventInfos: Map<String, EventConfig>
        get() = eventInfoMap
}
