/*
 * Maps an EtsEvent to an EventDbo and stores the event parameters as JSON text produced by the
 * injected Gson.
 */
package app.analytics2

import android.os.Bundle
import analytics.events4.EventDbo
import app.events.EtsEvent
import com.google.gson.Gson

internal class GsonEventMapper(private val gson: Gson) : EventMapper {
    override fun toEntity(event: EtsEvent): EventDbo {
        // Gson serializes params using Bundle as the declared type, while timestamp, name and
        // isImmediate are copied unchanged.
        return EventDbo(
            timestamp = event.timestamp,
            name = event.name,
            payloadText = gson.toJson(event.params, Bundle::class.java),
            isImmediate = event.isImmediate
        )
    }
}
