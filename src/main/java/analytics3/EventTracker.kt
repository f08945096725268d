/*
 * Contract for sending a named analytics event with string parameters.
 */
package analytics3

interface EventTracker {
    fun trackEvent(eventName: String, params: Map<String, String>)
}
