/*
 * Builds a NativeAdConfig from a flat JSON object and sets only the fields that are present, so
 * absent ones keep the builder's defaults. The retry intervals are converted from seconds to
 * milliseconds.
 */
package com.lorrafen.ads.nativead.config

import com.common.utils.json.JsonUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Gson deserializer for the v1 format of [NativeAdConfig].
 */
class NativeAdConfigDeserializerV1 : JsonDeserializer<NativeAdConfig> {

    companion object {
        // Enabled or not
        private const val ENABLED_FIELD = "native"

        // Ad unit
        private const val AD_UNIT_FIELD = "native_adunit"

        // Placements, taken from the keys of the object
        private const val PLACEMENT_FIELD = "native_placements"

        // Retry strategy: intervals (in seconds) between retry attempts [Optional]
        private const val RETRY_STRATEGY_FIELD = "native_retry_strategy"
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): NativeAdConfig {
        val configJson = json.asJsonObject
        return NativeAdConfigImpl.NativeAdConfigBuilder().apply {
            JsonUtils.getInt(configJson, ENABLED_FIELD)?.let {
                // Only 1 enables the ad. 0, 2 or any other number sets false, and a missing field
                // leaves the builder default.
                enabled(it.toInt() == 1)
            }
            JsonUtils.getString(configJson, AD_UNIT_FIELD)?.let {
                adUnit(it)
            }
            JsonUtils.getJsonObject(configJson, PLACEMENT_FIELD)?.let {
                // The placement names are the object's keys and its values are ignored, so
                // {"home":1,"feed":0} yields home and feed.
                val placements: MutableSet<String>? = it.keySet()
                if (placements != null) {
                    placements(placements)
                }
            }
            JsonUtils.getJsonArray(configJson, RETRY_STRATEGY_FIELD)?.let {
                // Each array entry is read as seconds with asLong and scaled to milliseconds, in
                // order; [5, 30] becomes [5000, 30000].
                retryStrategy(it.map { value -> 1000L * value.asLong })
            }
        }.build()
    }
}
