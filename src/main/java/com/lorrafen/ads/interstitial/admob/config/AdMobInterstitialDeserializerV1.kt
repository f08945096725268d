/*
 * Builds an AdMobInterstitialConfig from the nested admob_additional object of a config JSON. Each
 * of inter_enabled, inter_min_price and inter_adunits is applied only when present, and when
 * admob_additional is absent the builder's defaults are returned.
 */
package com.lorrafen.ads.interstitial.admob.config

import com.lorrafen.extensions.json.getFloat
import com.lorrafen.extensions.json.getInt
import com.lorrafen.extensions.json.getObject
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.SortedMap

/**
 * [AdMobInterstitialConfig] config deserializer for `(config :1:*)`.
 */
internal class AdMobInterstitialDeserializerV1 : JsonDeserializer<AdMobInterstitialConfig> {

    /**
     * Keys are numbers scaled down by 1000, so "1500" maps to 1.5. Entries are sorted by that
     * price in ascending order. A key that is not numeric throws NumberFormatException, and two
     * keys that give the same price keep the later entry.
     */
    private fun parseAdUnits(jsonObject: JsonObject): SortedMap<Double, String>? {
        val adUnits = sortedMapOf<Double, String>()
        jsonObject.entrySet().forEach { (key, value) ->
            val price = key.toDouble() / 1000
            val adUnit = value.asString
            adUnits[price] = adUnit
        }
        return adUnits
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AdMobInterstitialConfig {
        val jsonObject = json.asJsonObject
        val builder = AdMobInterstitialConfigImpl.Builder()

        jsonObject.getObject("admob_additional")?.let { jsonAdMob ->
            jsonAdMob.getInt("inter_enabled")?.let { enabled ->
                builder.enabled(enabled.toInt() == 1)
            }
            // Scaled down by 1000 like the ad unit keys, so 2500 gives a minimum price of 2.5.
            jsonAdMob.getFloat("inter_min_price")?.let { minPrice ->
                builder.minPrice(minPrice.toFloat() / 1000.0)
            }
            jsonAdMob.getObject("inter_adunits")?.let { jsonAdUnits ->
                parseAdUnits(jsonAdUnits)?.let(builder::adUnits)
            }
        }

        return builder.build()
    }
}
