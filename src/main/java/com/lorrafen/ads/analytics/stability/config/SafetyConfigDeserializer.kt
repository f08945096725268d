/*
 * Extracts the ads.safety object from the full config JSON and maps it to a SafetyConfigDto.
 */
package com.lorrafen.ads.analytics.stability.config

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import json.getJsonObjectOrNull
import safety2.SafetyConfigDto
import java.lang.reflect.Type

internal class SafetyConfigDeserializer : JsonDeserializer<SafetyConfigDto> {

    /**
     * A plain Gson with no registered adapters, used instead of the context, so the nested object
     * is mapped with Gson's default field rules.
     */
    private val gson = Gson()

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): SafetyConfigDto {
        val adsConfigJson = json?.asJsonObject

        val safetyJson = adsConfigJson
            ?.getJsonObjectOrNull("ads")
            ?.getJsonObjectOrNull("safety")

        // Gson returns null for a null tree, so a missing ads or safety object yields a default
        // SafetyConfigDto.
        return gson.fromJson(safetyJson, SafetyConfigDto::class.java)
            ?: SafetyConfigDto()
    }
}
