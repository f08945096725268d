/*
 * Turns a flat JSON object of numeric switches into a SafetyConfig, one ad-network flag per key,
 * through SafetyConfig.Builder.
 */
package com.lorrafen.ads.safety.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import lib.common.utils.json.getNumber
import java.lang.reflect.Type

internal class SafetyConfigDeserializer : JsonDeserializer<SafetyConfigBase> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): SafetyConfigBase {
        val jsonObject = json.asJsonObject

        return SafetyConfig.Builder().apply {
            // Each flag is set only when its key is present, and only the number 1 means enabled,
            // so 0 or 2 yields false and a missing key leaves the builder's own default in place.
            jsonObject.getNumber("admob_enabled")?.let { admobEnabled(it.toInt() == 1) }
            jsonObject.getNumber("inneractive_enabled")?.let { inneractiveEnabled(it.toInt() == 1) }
            jsonObject.getNumber("yandex_enabled")?.let { yandexEnabled(it.toInt() == 1) }
            jsonObject.getNumber("mytarget_enabled")?.let { mytargetEnabled(it.toInt() == 1) }
        }.build()
    }
}
