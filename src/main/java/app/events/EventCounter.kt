/*
 * Declares one operation that returns an integer count for a timestamp.
 */
package app.events

interface EventCounter {
    fun countEvents(timestamp: Long): Int
}
