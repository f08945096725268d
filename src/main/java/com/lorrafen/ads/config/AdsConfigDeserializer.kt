/*
 * Maps the "ads" object of the full config JSON to an AdsConfigDto, or returns a default one when
 * that object is absent.
 */
package com.lorrafen.ads.config

import ads.interstitial2.AdsConfigDto
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import json.getJsonObjectOrNull
import java.lang.reflect.Type

/**
 * Parses ads payload from the full config.
 */
internal class AdsConfigDeserializer : JsonDeserializer<AdsConfigDto> {

    private val gson = Gson()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AdsConfigDto {
        // json is non-null here, and asJsonObject throws if the root is not a JSON object.
        val adsConfigJsonObject = json.asJsonObject.getJsonObjectOrNull(memberName = "ads")

        val parsed = gson.fromJson(adsConfigJsonObject, AdsConfigDto::class.java)
        // Gson returns null when given a null tree, which this fallback replaces with a default
        // AdsConfigDto.
        return parsed ?: AdsConfigDto()
    }
}
