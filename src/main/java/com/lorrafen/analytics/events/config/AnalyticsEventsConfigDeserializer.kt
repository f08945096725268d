/*
 * Turns a config JSON element into an AnalyticsEventsDto by passing it to a private Gson instance
 * that has no adapters registered.
 */
package com.lorrafen.analytics.events.config

import analytics.dto.AnalyticsEventsDto
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Deserializer for getting events config from config.
 */
internal class AnalyticsEventsConfigDeserializer : JsonDeserializer<AnalyticsEventsDto> {
    private val gson = Gson()
    /**
     * Gson returns null for a JSON null element, so the elvis falls back to an empty
     * AnalyticsEventsDto and callers never get null.
     */
    override fun deserialize(
        json: JsonElement,
        type: Type?,
        context: JsonDeserializationContext?
    ): AnalyticsEventsDto =
        gson.fromJson(json, AnalyticsEventsDto::class.java) ?: AnalyticsEventsDto()
}
