/*
 * Reads AdMob rewarded settings nested under an admob_additional object; without that object the
 * config is built from builder defaults alone. Inside it, the enabled flag, a minimum price
 * divided by 1000 and a price-keyed map of ad units are each set only when present.
 */
package com.lorrafen.ads.rewarded.admob.config

import com.common.utils.json.JsonUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.SortedMap
import java.util.TreeMap

/**
 * Gson deserializer for the v1 format of [AdMobRewardedConfig].
 */
class AdMobRewardedDeserializerV1 : JsonDeserializer<AdMobRewardedConfig> {

    companion object {
        // Enable or disable rewarded
        private const val ENABLED_FIELD = "rewarded_enabled"

        // Minimal price. Optional
        private const val MIN_PRICE_FIELD = "rewarded_min_price"

        // Ad Unit with its price converted to double to compare
        private const val AD_UNITS_FIELD = "rewarded_adunits"
    }


    private fun parseAdUnits(
        configObj: JsonObject
    ): SortedMap<Double, String> {
        return TreeMap<Double, String>().apply {
            configObj.entrySet().forEach { entry ->
                this[entry.key.toDouble() / 1000.0] = entry.value.asString
            }
        }
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AdMobRewardedConfig {
        val configJson = json.asJsonObject
        return AdMobRewardedConfigImpl.AdMobRewardedConfigBuilder().apply {
            JsonUtils.getJsonObject(configJson, "admob_additional")?.let { cJson ->
                JsonUtils.getInt(cJson, ENABLED_FIELD)?.let {
                    // Only 1 enables the ad; any other number disables it.
                    enabled(it.toInt() == 1)
                }
                JsonUtils.getFloat(cJson, MIN_PRICE_FIELD)?.let {
                    // Dividing the Float by the Double 1000.0 yields a Double, so 250 becomes
                    // 0.25.
                    minPrice(it.toFloat() / 1000.0)
                }
                JsonUtils.getJsonObject(cJson, AD_UNITS_FIELD)?.let {
                    adUnits(parseAdUnits(it))
                }
            }
        }.build()
    }
}
