/*
 * Writes one waterfall network attempt as a JSON object for analytics.
 */
package com.lorrafen.ads.controller.analytics.waterfall

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import waterfall.WaterfallNetworkAttempt

/**
 * Internal serializer for [WaterfallNetworkAttempt].
 */
internal class WaterfallNetworkAttemptSerializer : JsonSerializer<WaterfallNetworkAttempt> {

    override fun serialize(
        data: WaterfallNetworkAttempt,
        type: Type?,
        context: JsonSerializationContext?,
    ): JsonElement =
        JsonObject().apply {
            addProperty("networkName", data.networkName)
            addProperty("networkPlacement", data.networkPlacement)
            addProperty("delta", data.delta)
            // "successful" appears only for successes, and no false value is written.
            if (data.isSuccess) {
                addProperty("successful", 1)
            }
            // Unlike AdProviderDataSerializer, cpm is always written, even when it is zero.
            addProperty("cpm", data.cpm)
        }
}
