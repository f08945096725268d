/*
 * Immutable value pairing an event name with an integer count.
 */
package analytics.events5

data class EventCountDbo(
    val name: String,

    val eventCount: Int
)
