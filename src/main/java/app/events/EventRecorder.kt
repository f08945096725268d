package app.events

/**
 * Writes events to Ets
 */
interface EventRecorder {
    /**
     * Returns the stored id, which sendImmediate takes to send that event.
     */
    fun recordEvent(event: EtsEvent): Long
    fun clearAllEvents()
}
