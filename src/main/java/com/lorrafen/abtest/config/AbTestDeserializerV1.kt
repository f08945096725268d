/*
 * Builds an AbTestImpl from a JSON object, copying "name" and "group" as strings and parsing
 * "custom_events" into ServerEvents through a Gson that uses ServerEventDeserializerV1. Any absent
 * key leaves that property as AbTestImpl sets it.
 */
package com.lorrafen.abtest.config

import app.abtest.AbTest
import app.abtest.AbTestImpl
import app.abtest.ServerEvent
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class AbTestDeserializerV1 : JsonDeserializer<AbTest> {

    /**
     * This runs for each object that has "custom_events", so each such test builds its own Gson.
     */
    private fun createGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(ServerEvent::class.java, ServerEventDeserializerV1())
            .create()
    }

    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): AbTest {
        val jsonObject = json.asJsonObject
        val newAbTest = AbTestImpl()

        if (jsonObject.has("name")) {
            newAbTest.name = jsonObject["name"].asString
        }

        if (jsonObject.has("group")) {
            newAbTest.group = jsonObject["group"].asString
        }

        // A single event without "n" makes this whole test fail with JsonParseException.
        if (jsonObject.has("custom_events")) {
            val serverEvents = createGson().fromJson(
                jsonObject.getAsJsonArray("custom_events"),
                Array<ServerEvent>::class.java
            )
            newAbTest.events = serverEvents.toList()
        }

        return newAbTest
    }

}
