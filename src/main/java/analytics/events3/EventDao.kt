/*
 * Storage operations for analytics event records, including limited reads, bulk deletes and
 * age-based pruning that returns the number of records removed.
 */
package analytics.events3

import analytics.events4.EventDbo

internal interface EventDao {

    fun getEvent(id: Long): EventDbo

    fun insert(event: EventDbo)

    fun update(event: EventDbo)

    fun insertAndGetId(event: EventDbo): Long

    fun getEvents(limit: Int): List<EventDbo>

    fun deleteEvents(events: List<EventDbo>)

    fun getEventCount(): Long

    fun clearSent()

    fun clear()

    fun deleteOlderThan(timeMillis: Long): Int
}
