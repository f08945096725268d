/*
 * Reads seven-day ad averages from a JSON object into an AnalyticsConfigImpl through its builder.
 * Each key whose lookup yields null is skipped, so the builder keeps whatever it starts with for
 * that field.
 */
package com.lorrafen.ads.analytics.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import common.core.utils.json.JsonUtils
import java.lang.reflect.Type

internal class AnalyticsConfigDeserializer : JsonDeserializer<AnalyticsConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AnalyticsConfigImpl {
        val jsonObject: JsonObject = json.asJsonObject
        val builder = AnalyticsConfigImpl.AnalyticsConfigBuilder()

        JsonUtils.getLong(jsonObject, "ad_fire_avg_time_7d")?.let {
            builder.setAdFireAvgTime7d(it.toLong())
        }

        // The three counts below are read as generic numbers and narrowed to Int with toInt, so a
        // fractional count loses its fraction.
        JsonUtils.getNumber(jsonObject, "ad_fire_avg_impression_7d")?.let {
            builder.setAdFireAvgImpression7d(it.toInt())
        }

        JsonUtils.getNumber(jsonObject, "ad_fire_avg_click_7d")?.let {
            builder.setAdFireAvgClick7d(it.toInt())
        }

        JsonUtils.getNumber(jsonObject, "ad_fire_avg_banner_impression_7d")?.let {
            builder.setAdFireAvgBannerImpression7d(it.toInt())
        }

        return builder.build()
    }
}
