/*
 * Converts Event objects to and from JSON of the form {name, params}, where params holds every
 * bundle value as a string. Serialization stringifies values and deserialization puts them back
 * with putString, so types do not survive a round trip: an Int 5 comes back as the string "5".
 */
package com.lorrafen.analytics.event

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class EventAdapter : JsonSerializer<Event>, JsonDeserializer<Event> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Event {
        val rootJson: JsonObject = json.asJsonObject

        // A missing or non-primitive "name" fails here; the rebuilt event gets a fresh timestamp
        // because none is stored in the JSON.
        val builder = Event.EventBuilder(rootJson.getAsJsonPrimitive("name").asString)

        if (rootJson.has("params")) {
            rootJson.getAsJsonObject("params").entrySet().forEach {
                val key = it.key
                val value = it.value.asString
                builder.putString(key, value)
            }
        }

        return builder.build()
    }

    override fun serialize(
        src: Event,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val eventJson = JsonObject()
        eventJson.addProperty("name", src.name)

        // Events with an empty bundle produce no params key at all.
        if (src.hasData()) {
            val dataJson = JsonObject()
            for (key: String? in src.data.keySet()) {
                dataJson.addProperty(key, src.data.get(key)?.toString())
            }
            eventJson.add("params", dataJson)
        }

        return eventJson
    }
}
