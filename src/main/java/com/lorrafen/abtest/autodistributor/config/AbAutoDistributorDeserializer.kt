/*
 * Builds an AbAutoConfig from a JSON object with Gson. The timeout is read from "timeout" and
 * falls back to 3 when getLongOrNull gives null. Each entry of the "tests" object becomes a
 * name-to-string pair, so every value there must be readable as a string.
 */
package com.lorrafen.abtest.autodistributor.config

import app.abtest3.AbAutoConfig
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import json.getLongOrNull

class AbAutoDistributorDeserializer : JsonDeserializer<AbAutoConfig> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AbAutoConfig {
        val jsonObject = json.asJsonObject
        val timeoutSec = jsonObject.getLongOrNull("timeout") ?: 3L

        val abTests = jsonObject.getAsJsonObject("tests").entrySet().map {
            it.key to it.value.asString
        }.toMap()

        return AbAutoConfig(timeoutSec, abTests)
    }
}
