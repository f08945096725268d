/*
 * Builds an AdMobBannerConfig from a banner JSON object. The placement comes from the top level,
 * and the enabled flag, minimum price and price-to-ad-unit table come from the nested
 * admob_additional object. Price strings go through parsePrice, so min price and ad-unit keys
 * share one scale.
 */
package com.lorrafen.ads.banner.dalvavel.admob.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import common.core.utils.json.JsonUtils
import java.lang.reflect.Type
import java.math.BigDecimal
import java.util.SortedMap
import java.util.TreeMap

internal class AdMobBannerDeserializerV1 : JsonDeserializer<AdMobBannerConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AdMobBannerConfig {
        val jsonObject: JsonObject = json.asJsonObject
        val builder = AdMobBannerConfigImpl.AdMobBannerConfigBuilder()

        JsonUtils.getString(jsonObject, "banner_placement")?.let {
            builder.setPlacement(it)
        }

        JsonUtils.getJsonObject(jsonObject, "admob_additional")?.let { additional ->
            JsonUtils.getNumber(additional, "banner_enabled")?.let {
                // Only 1 enables; any other number disables.
                builder.setEnabled(it.toInt() == 1)
            }

            JsonUtils.getString(additional, "banner_min_price")?.let {
                builder.setMinPrice(parsePrice(it))
            }

            JsonUtils.getJsonObject(additional, "banner_adunits")?.let {
                parseAdUnits(it)?.let { adUnits ->
                    builder.setAdUnits(adUnits)
                }
            }
        }

        return builder.build()
    }

    /**
     * The TreeMap keeps ad units sorted by ascending price. Two keys that parse to the same price
     * collapse into one entry, and the later one in iteration wins.
     */
    private fun parseAdUnits(json: JsonObject): SortedMap<Double, String>? {
        val adUnits = TreeMap<Double, String>()
        for ((priceString, adUnit) in json.entrySet()) {
            val price: Double = parsePrice(priceString)
            adUnits[price] = adUnit.asString
        }
        return adUnits
    }

    /**
     * BigDecimal rejects a malformed string with NumberFormatException, and divide without a scale
     * throws ArithmeticException if the quotient has no exact decimal form.
     */
    private fun parsePrice(priceString: String): Double {
        return BigDecimal(priceString)
            .divide(PriceDivisor.get())
            .toDouble()
    }
}
