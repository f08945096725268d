/*
 * Maps each event to a count record of one, keyed by the event name.
 */
package analytics.mapping

import analytics.events5.EventCountDbo
import com.lorrafen.analytics.event.Event

internal class EventMapperImpl : EventMapper {

    override fun map(event: Event): EventCountDbo =
        EventCountDbo(
            name = event.name,
            eventCount = 1
        )

    /**
     * associate keeps only the last eventCount for a repeated name. For example, a:1 followed by
     * a:3 gives a=3.
     */
    override fun countByName(events: List<EventCountDbo>): Map<String, Int> =
        events.associate { it.name to it.eventCount }
}
