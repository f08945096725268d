/*
 * Builds a RateConfig from JSON that holds it either under a top-level "rate" key or under
 * "ads1"."rate". In any other case it falls back to a default RateConfig.
 */
package com.lorrafen.rate.config

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import rate.RateConfig

internal class RateConfigAdapter : JsonDeserializer<RateConfig> {

    private fun parseRateConfig(jsonObject: JsonObject): RateConfig {
        return Gson().fromJson(
            jsonObject.getAsJsonObject("rate"),
            RateConfig::class.java
        )
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): RateConfig {
        // asJsonObject throws if the input is not a JSON object.
        val jsonObject = json.asJsonObject
        // A top-level "rate" takes precedence over one inside "ads1". For example,
        // {"ads1":{"rate":{}}} parses the inner object.
        if (jsonObject.has("rate")) {
            return parseRateConfig(jsonObject)
        } else if (jsonObject.has("ads1")) {
            val ads1JsonObject = jsonObject.getAsJsonObject("ads1")
            if (ads1JsonObject.has("rate")) {
                return parseRateConfig(ads1JsonObject)
            }
        }
        return RateConfig()
    }
}
