/*
 * Converts ad impression info to and from a flat JSON object with five string fields. Provider and
 * network are written by name and value and read back through fromName and fromValue, so both
 * directions use the same form.
 */
package com.lorrafen.ads.settings.adapters

import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import ads.events.AdImpressionInfo
import ads.events.AdImpressionInfoImpl
import json.getStringOrNull
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class AdControllerLoadStateAdapter :
    JsonSerializer<AdImpressionInfo>,
    JsonDeserializer<AdImpressionInfo?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): AdImpressionInfo? {
        // A missing or JSON null element yields null. Anything else must be a JSON object, or
        // asJsonObject throws.
        if (json == null || json is JsonNull) {
            return null
        }

        val jsonObject = json.asJsonObject

        val type = AdType.fromName(jsonObject.getStringOrNull(PROP_TYPE).orEmpty())
        val impressionId = jsonObject.getStringOrNull(PROP_IMPRESSION)
            .orEmpty()
        // An empty string counts as missing: the lookup is skipped and provider stays null, so
        // "provider": "" and an absent key give the same result. Network below follows the same
        // rule.
        val provider = jsonObject.getStringOrNull(PROP_PROVIDER)
            ?.takeIf { it.isNotEmpty() }
            ?.let { AdProvider.fromName(it) }
        val network = jsonObject.getStringOrNull(PROP_NETWORK)
            ?.takeIf { it.isNotEmpty() }
            ?.let { AdNetwork.fromValue(it) }
        val creativeId = jsonObject.getStringOrNull(PROP_CREATIVE).orEmpty()
        return AdImpressionInfoImpl(
            type = type,
            impressionId = impressionId,
            provider = provider,
            network = network,
            creativeId = creativeId,
        )
    }

    override fun serialize(
        src: AdImpressionInfo,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement = JsonObject().apply {
        addProperty(PROP_TYPE, src.type.name)
        addProperty(PROP_IMPRESSION, src.impressionId)
        // Gson's addProperty stores a null provider or network as JsonNull; whether that key is
        // then written out depends on the Gson instance's null settings.
        addProperty(PROP_PROVIDER, src.provider?.name)
        addProperty(PROP_NETWORK, src.network?.value)
        addProperty(PROP_CREATIVE, src.creativeId)
    }

    companion object {
        private const val PROP_TYPE = "type"
        private const val PROP_IMPRESSION = "impression_id"
        private const val PROP_PROVIDER = "provider"
        private const val PROP_NETWORK = "network"
        private const val PROP_CREATIVE = "creative_id"
    }
}
