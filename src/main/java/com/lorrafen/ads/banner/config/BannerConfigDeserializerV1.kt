/*
 * Turns a banner JSON object into a BannerConfig. Top-level keys fill the builder, and time values
 * are scaled from seconds to milliseconds. The same whole object is then passed to the injected
 * AdMob deserializer, and its result is attached before build.
 */
package com.lorrafen.ads.banner.config

import com.lorrafen.ads.banner.dalvavel.admob.config.AdMobBannerConfig
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import common.core.utils.json.JsonUtils
import java.lang.reflect.Type

internal class BannerConfigDeserializerV1(
    private val adMobConfigDeserializer: JsonDeserializer<AdMobBannerConfig>
) : JsonDeserializer<BannerConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BannerConfig {
        val jsonObject: JsonObject = json.asJsonObject
        val builder = BannerConfigImpl.BannerConfigBuilder()

        // Only a value of exactly 1 turns the banner on; 0, 2 or any other number sets false.
        JsonUtils.getNumber(jsonObject, "banner")?.let {
            builder.setBanner(it.toInt() == 1)
        }

        JsonUtils.getString(jsonObject, "banner_placement")?.let {
            builder.setPlacement(it)
        }

        JsonUtils.getString(jsonObject, "banner_adunit")?.let {
            builder.setAdUnit(it)
        }

        // seconds to milliseconds
        JsonUtils.getLong(jsonObject, "precache_time_show")?.let {
            // For example, 30 becomes 30000.
            builder.setPrecacheTimeShow(it.toLong() * 1000L)
        }

        // Per-network show delays are keyed by the JSON field name, and each value is scaled like
        // precache_time_show.
        JsonUtils.getJsonObject(jsonObject, "precache_time_show_by_network")?.let { jsonObj ->
            parseTimesByNetwork(jsonObj)?.let {
                builder.setPrecacheTimeShowByNetwork(it)
            }
        }

        JsonUtils.getLong(jsonObject, "precache_time_load")?.let {
            builder.setPrecacheTimeLoad(it.toLong() * 1000L)
        }

        JsonUtils.getArray(jsonObject, "banner_retry_strategy")?.let { jsonArray ->
            val retrySec: List<Long> = jsonArray.map { it.asLong * 1000L }
            builder.setBannerRetryStrategy(retrySec)
        }

        // The AdMob deserializer is called directly instead of through context, and it gets the
        // full top-level object, so it sees the same banner_placement key read above.
        val adMobConfig = adMobConfigDeserializer.deserialize(
            jsonObject,
            AdMobBannerConfig::class.java,
            context
        )

        builder.setAdMobConfig(adMobConfig)

        return builder.build()
    }

    /**
     * An empty object gives an empty map. Because the result is a HashMap, iteration order does
     * not follow the JSON order.
     */
    private fun parseTimesByNetwork(json: JsonObject): Map<String, Long>? {
        val result: MutableMap<String, Long> = HashMap()

        for ((network, value) in json.entrySet()) {
            val delayMs = value.asLong * 1000L
            result[network] = delayMs
        }
        
        return result
    }
}
