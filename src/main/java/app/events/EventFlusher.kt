/*
 * Declares flushing stored events and sending one stored event by id.
 */
package app.events

interface EventFlusher {
    fun flush()
    fun sendImmediate(id: Long): Int
}
