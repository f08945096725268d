/*
 * Reads one flag, ads.interstitial.inter_ml_enabled, from the full config JSON and builds an
 * MlConfig from it. Every other field is ignored.
 */
package com.lorrafen.ads.analytics.stability.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import json.getIntOrNull
import json.getJsonObjectOrNull
import java.lang.reflect.Type
import app.ml.MlConfig

internal class MlConfigDeserializer : JsonDeserializer<MlConfig> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): MlConfig {
        val adsConfigJson = json?.asJsonObject

        // The result is true only if every level is present and the value equals 1. A null json,
        // any missing object or key, or a value such as 0 or 2 gives false.
        val interMlEnabled = adsConfigJson
            ?.getJsonObjectOrNull("ads")
            ?.getJsonObjectOrNull("interstitial")
            ?.getIntOrNull("inter_ml_enabled")
            ?.let { it.toInt() == 1 } ?: false

        return MlConfig(
            isInterMlEnabled = interMlEnabled
        )
    }
}
