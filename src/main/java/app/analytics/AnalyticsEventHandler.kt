package app.analytics

import events.AdsScreenEventHandler
import events.EventHandler

/** Hands each app event to the event handlers (the ads screen handler). */
class AnalyticsEventHandler(
    private val handlers: List<EventHandler> = listOf(AdsScreenEventHandler())
) : AnalyticsEventListener {
    override fun onEvent(eventName: String, parameters: Map<String, String?>) {
        @Suppress("UNCHECKED_CAST")
        handlers.forEach { it.handle(eventName, parameters as Map<String, String>) }
    }
}
