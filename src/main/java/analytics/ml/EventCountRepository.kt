/*
 * Storage contract for per-name event counts: lookup, removal of all, and per-event recording.
 */
package analytics.ml

import com.lorrafen.analytics.event.Event

internal interface EventCountRepository {

    suspend fun getEvents(names: Set<String>): Map<String, Int>

    suspend fun deleteAllEvents()

    suspend fun incEventCounter(event: Event)
}
