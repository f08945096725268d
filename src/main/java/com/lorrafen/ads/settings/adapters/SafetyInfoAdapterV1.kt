/*
 * Reads and writes ad safety info as a flat JSON object with five fields, allowing null both ways.
 * A null SafetyInfo is written as JsonNull, and a null or JsonNull element reads back as null.
 */
package com.lorrafen.ads.settings.adapters

import com.lorrafen.ads.AdNetwork
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import impression.StringImpressionId
import json.getStringOrNull
import safety.SafetyInfo
import safety.SafetyInfoImpl
import java.lang.reflect.Type

internal class SafetyInfoAdapterV1 :
    JsonSerializer<SafetyInfo?>,
    JsonDeserializer<SafetyInfo?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): SafetyInfo? {
        if (json == null || json is JsonNull) {
            return null
        }

        val jsonObject = json.asJsonObject

        // Each field falls back to an empty string when getStringOrNull gives null, so a partial
        // object still builds a SafetyInfoImpl rather than failing. The id string is wrapped in
        // StringImpressionId.
        val impressionId = StringImpressionId(
            id = jsonObject.getStringOrNull(PROP_ID).orEmpty()
        )
        val type = jsonObject.getStringOrNull(PROP_TYPE).orEmpty()
        val creativeId = jsonObject.getStringOrNull(PROP_CREATIVE_ID).orEmpty()
        val adSource = jsonObject.getStringOrNull(PROP_AD_SOURCE).orEmpty()
        // Network is looked up even when its string is empty, unlike AdControllerLoadStateAdapter,
        // which skips empty strings.
        val network = AdNetwork.fromValue(
            value = jsonObject.getStringOrNull(PROP_NETWORK).orEmpty()
        )
        return SafetyInfoImpl(
            id = impressionId,
            adType = type,
            creativeId = creativeId,
            adSource = adSource,
            adNetwork = network,
        )
    }

    override fun serialize(
        src: SafetyInfo?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return if (src == null) {
            JsonNull.INSTANCE
        } else {
            JsonObject().apply {
                // Only the inner id string is stored, and the network goes through its value.
                // These are the forms the read side wraps back and passes to fromValue.
                addProperty(PROP_ID, src.id.id)
                addProperty(PROP_TYPE, src.adType)
                addProperty(PROP_CREATIVE_ID, src.creativeId)
                addProperty(PROP_AD_SOURCE, src.adSource)
                addProperty(PROP_NETWORK, src.adNetwork.value)
            }
        }
    }

    companion object {
        private const val PROP_ID = "id"
        private const val PROP_TYPE = "type"
        private const val PROP_CREATIVE_ID = "creative_id"
        private const val PROP_AD_SOURCE = "ad_source"
        private const val PROP_NETWORK = "network"
    }
}
