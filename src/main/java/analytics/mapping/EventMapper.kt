/*
 * Turns events into per-name count records and aggregates those records by name.
 */
package analytics.mapping

import analytics.events5.EventCountDbo
import com.lorrafen.analytics.event.Event

internal interface EventMapper {

    fun map(event: Event): EventCountDbo

    fun countByName(events: List<EventCountDbo>): Map<String, Int>
}
