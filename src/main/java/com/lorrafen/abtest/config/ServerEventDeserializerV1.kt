/*
 * Reads one ServerEvent from a JSON object: "n" gives the name and is required, "s" gives the
 * service and the "p" object gives the parameters. deserialize only unwraps the element as an
 * object and hands it to parseEvent.
 */
package com.lorrafen.abtest.config

import app.abtest.ServerEvent
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class ServerEventDeserializerV1 : JsonDeserializer<ServerEvent> {

    @Throws(JsonParseException::class)
    private fun parseEvent(jsonObject: JsonObject): ServerEvent {
        val newEvent = ServerEvent()

        if (!jsonObject.has("n")) {
            throw JsonParseException(String.format("Server event must contain '%s' field", "n"))
        }

        newEvent.name = jsonObject["n"].asString
        if (jsonObject.has("s")) {
            newEvent.service = jsonObject["s"].asString
        }

        // Each parameter value is read with asString, so numbers and booleans become their text.
        // Without "p" or "s", those fields keep the defaults ServerEvent sets.
        if (jsonObject.has("p")) {
            val params = jsonObject.getAsJsonObject("p")
                .entrySet()
                .associateBy({ it.key }, { it.value.asString })

            newEvent.params = params
        }

        return newEvent
    }

    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): ServerEvent = parseEvent(json.asJsonObject)

}
