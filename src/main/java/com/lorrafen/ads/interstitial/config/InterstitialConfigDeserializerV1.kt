/*
 * Reads the top-level interstitial keys of a config JSON into InterstitialConfigImpl.Builder,
 * converting values given in seconds to milliseconds. It then passes the same object to the
 * injected AdMob deserializer and attaches the result. Keys that are absent leave the builder's
 * defaults in place.
 */
package com.lorrafen.ads.interstitial.config

import com.lorrafen.ads.interstitial.admob.config.AdMobInterstitialConfig
import com.lorrafen.extensions.json.getArray
import com.lorrafen.extensions.json.getInt
import com.lorrafen.extensions.json.getLong
import com.lorrafen.extensions.json.getObject
import com.lorrafen.extensions.json.getString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * [InterstitialConfig] config deserializer for `(config :1:*)`.
 */
internal class InterstitialConfigDeserializerV1(
    private val adMobConfigDeserializer: JsonDeserializer<AdMobInterstitialConfig>
) : JsonDeserializer<InterstitialConfig> {

    /**
     * Only the key names become placements; their values are ignored, and repeated names collapse
     * into one entry in the set.
     */
    private fun parsePlacements(jsonObject: JsonObject): Set<String>? {
        return jsonObject.entrySet()
            .mapTo(hashSetOf()) { (name, _) -> name }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): InterstitialConfig {
            val jsonObject = json.asJsonObject
            val builder = InterstitialConfigImpl.Builder()

            // The flag counts as enabled only when the value equals 1.
            jsonObject.getInt("interstitial")?.let { enabled ->
                builder.enabled(enabled.toInt() == 1)
            }
            jsonObject.getInt("interstitial_show_without_connection")?.let { enabled ->
                builder.showWithoutConnection(enabled.toInt() == 1)
            }
            jsonObject.getString("interstitial_adunit")?.let { adUnitId ->
                builder.adUnitId(adUnitId)
            }
            jsonObject.getObject("interstitial_placements")?.let { jsonPlacements ->
                parsePlacements(jsonPlacements)?.let(builder::placements)
            }
            // Seconds are converted to milliseconds, so 30 becomes 30000.
            jsonObject.getLong("interstitial_delay")?.let { delay ->
                builder.delay(delay.toLong() * 1000L)
            }
            jsonObject.getLong("interstitial_rewarded_delay")?.let { delay ->
                builder.rewardedDelay(delay.toLong() * 1000L)
            }
            // Each element keeps its position and is converted from seconds to milliseconds, so
            // [5, 10, 30] becomes [5000, 10000, 30000]. A non-numeric element throws.
            jsonObject.getArray("interstitial_retry_strategy")?.let { jsonStrategy ->
                val strategy = jsonStrategy.map {
                    it.asLong * 1000L
                }
                builder.retryStrategy(strategy)
            }

            // The whole top-level object is passed because the AdMob deserializer looks up
            // admob_additional itself; it runs on every call, even when interstitial keys are
            // missing.
            val adMobConfig = adMobConfigDeserializer.deserialize(jsonObject, AdMobInterstitialConfig::class.java, context)
            builder.admob(adMobConfig)

            return builder.build()
        }
}
