/*
 * A Gson deserializer that builds AnalyticsConfig from the optional "analytics" section of a JSON
 * object. If that section is missing, the whole result is the default. Inside it,
 * "server_side_events" and "segment" are read independently, so each one falls back on its own.
 */
package com.lorrafen.analytics.config

import analytics.properties.PropertiesConfig
import config.ServerEventsConfig
import json.getIntOrDefault
import json.getStringOrNull
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type

internal class AnalyticsConfigDeserializer : JsonDeserializer<AnalyticsConfig> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AnalyticsConfig {
        // Gson throws IllegalStateException here if the root element is not a JSON object.
        val jsonObject = json.asJsonObject
        return parseAnalyticsConfig(jsonObject)
    }

    private fun parseAnalyticsConfig(jsonObject: JsonObject): AnalyticsConfig {
        // The default applies only when the key is absent; if "analytics" is present but is not an
        // object, getAsJsonObject fails instead of falling back.
        return if (jsonObject.has("analytics")) {
            val analyticsObject = jsonObject.getAsJsonObject("analytics")
            val serverEventsConfig = parseServerEventsConfig(analyticsObject)
            val propertiesConfig = parseSegmentConfig(analyticsObject)

            AnalyticsConfig(serverEventsConfig, propertiesConfig)
        } else {
            AnalyticsConfig.createDefault()
        }
    }

    /**
     * E.g.:
     * ```
     * "analytics":{
     *        "segment":"operator"
     *     }
     * ```
     */
    private fun parseSegmentConfig(
        jsonObject: JsonObject
    ): PropertiesConfig {
        // The value is passed to PropertiesConfig exactly as returned, with no further checks.
        val segmentEvents = jsonObject.getStringOrNull("segment")
        return PropertiesConfig(
            segmentEvents
        )
    }

    /**
     * E.g.:
     * ```
     * "analytics":{
     *     "server_side_events":{
     *         "enabled":0
     *     }
     * }
     * ```
     */
    private fun parseServerEventsConfig(
        jsonObject: JsonObject
    ): ServerEventsConfig {
        // A missing "server_side_events" key gives disabled server events, the same as the default
        // config.
        return if (jsonObject.has("server_side_events")) {
            val serverEventsObject = jsonObject.getAsJsonObject("server_side_events")
            // Only exactly 1 enables server events; for example "enabled":0, "enabled":2 or a
            // missing key (default 0) all give false.
            val isServerEnabled = serverEventsObject.getIntOrDefault(
                "enabled",
                0
            ) == 1
            ServerEventsConfig(isServerEnabled)
        } else {
            ServerEventsConfig.disabled()
        }
    }
}
