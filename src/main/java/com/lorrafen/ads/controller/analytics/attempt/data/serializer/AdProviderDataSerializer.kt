/*
 * Writes one ad provider attempt as a flat JSON object, leaving out the optional fields that have
 * no value.
 */
package com.lorrafen.ads.controller.analytics.attempt.data.serializer

import mirevel.AdProviderData
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Internal serializer for [AdProviderData].
 */
internal class AdProviderDataSerializer : JsonSerializer<AdProviderData> {

    override fun serialize(
        data: AdProviderData,
        typeOfT: Type?,
        context: JsonSerializationContext?,
    ): JsonElement =
        JsonObject().apply {
            addProperty("adgroup_name", data.adProvider.value)
            addProperty("start", data.startTimestamp)
            // Duration rather than end time, for example start 1000 and end 1250 give delta 250.
            addProperty("delta", data.endTimestamp - data.startTimestamp)
            if (data.issue != null) {
                addProperty("issue", data.issue)
            }
            // Failed attempts have neither "successful" nor "network"; only successes carry them.
            if (data.isSuccess) {
                addProperty("successful", 1)
                addProperty("network", data.adNetwork.value)
            }
            // cpm is written only when positive, so 0 or a negative value leaves the key out.
            if (data.cpm > 0) {
                addProperty("cpm", data.cpm)
            }
        }
}
