/*
 * Writes one bid attempt as a flat JSON object: six fields always, and three more only when they
 * carry something.
 */
package com.lorrafen.ads.dalvavel.analytics.data.serializer

import ads.auction.DalvaVelAttemptData
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class BidAttemptDataSerializer : JsonSerializer<DalvaVelAttemptData> {

    override fun serialize(
        data: DalvaVelAttemptData,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonObject().apply {
            addProperty("network", data.network)
            addProperty("networkPlacement", data.adUnitName)
            addProperty("start", data.startTimestamp)
            addProperty("delta", data.attemptDurationMillis)
            addProperty("step", data.step)
            addProperty("priority", data.priority)

            // Optional fields are left out instead of written as null or zero. Issue appears only
            // when non-null, and "successful" appears as the number 1 only when the attempt
            // succeeded, so a failed one has no such key. Cpm appears only above zero, so a cpm of
            // 0.0 or -1.0 is dropped.
            data.issue?.let {
                addProperty("issue", it)
            }
            if (data.isSuccessful) {
                addProperty("successful", 1)
            }
            if (data.cpm > 0.0) {
                addProperty("cpm", data.cpm)
            }
        }
    }
}
