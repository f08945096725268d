/*
 * Turns each finished controller load cycle into one analytics event for the EventConsumer. The
 * whole attempt record travels as a single JSON string, written by a custom serializer, next to
 * the flat ad type and impression id parameters.
 */
package ads.analytics

import ads.attempt.AttemptLogger
import analytics4.EventConsumer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lorrafen.ads.controller.analytics.attempt.data.serializer.ControllerAttemptDataSerializer
import com.lorrafen.analytics.event.Event
import mirevel.ControllerAttemptData

/**
 * Sends each controller load cycle as an "ad_attempt" event: ad type, impression id and the providers tried, as JSON.
 */
internal class AnalyticsEventLogger(private val analytics: EventConsumer) : AttemptLogger {

    /**
     * Built on the first logAttempt and reused after that, so the serializer is registered once
     * per logger.
     */
    private val gson: Gson by lazy {
        GsonBuilder().registerTypeAdapter(ControllerAttemptData::class.java, ControllerAttemptDataSerializer()).create()
    }

    override fun logAttempt(data: ControllerAttemptData) {
        Event.EventBuilder("ad_attempt")
            .apply {
                // The impression id writes its own parameters into the builder before the ad type
                // and the JSON are added.
                data.impressionId.populateEvent(this)
                putString("ad_type", data.adType.value)
                // Naming ControllerAttemptData as the type makes Gson use the adapter registered
                // for it.
                putString("attempt", gson.toJson(data, ControllerAttemptData::class.java))
            }
            .build()
            .send(analytics)
    }
}
