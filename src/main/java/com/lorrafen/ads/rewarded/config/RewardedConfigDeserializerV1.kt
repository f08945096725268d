/*
 * Builds a RewardedConfig from one flat JSON object of remote settings. Each optional key is read
 * through the shared JSON helpers and, when present, pushed into RewardedConfig.Builder; absent
 * keys leave that setter uncalled. The injected AdMob deserializer is always run on the same
 * object, and its result becomes part of the built config.
 */
package com.lorrafen.ads.rewarded.config

import com.lorrafen.ads.rewarded.admob.config.AdMobRewardedConfig
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import lib.common.utils.json.getArray
import lib.common.utils.json.getNumber
import lib.common.utils.json.getObject
import lib.common.utils.json.getString
import java.lang.reflect.Type

internal class RewardedConfigDeserializerV1(
    private val adMobRewardedDeserializer: JsonDeserializer<AdMobRewardedConfig>
) : JsonDeserializer<RewardedConfigBase> {

    private fun JsonObject.placementKeys() =
        entrySet().map { it.key }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): RewardedConfig {
        val jsonObject = json.asJsonObject

        return RewardedConfig.Builder().apply {
            // Only a numeric 1 enables the flag; 0 or 2 gives false, and 1.9 truncates to 1 and
            // gives true.
            jsonObject.getNumber("rewarded")?.let { rewarded(it.toInt() == 1) }
            jsonObject.getNumber("rewarded_show_without_connection")?.let {
                showWithoutConnection(
                    it.toInt() == 1
                )
            }
            // Only the key names of rewarded_placements are kept; their values are discarded.
            jsonObject.getObject("rewarded_placements")
                ?.let { placementKeys(it.placementKeys()) }
            jsonObject.getString("rewarded_adunit")?.let { adUnit(it) }
            // Each entry is multiplied by 1000, so [5, 30] becomes [5000, 30000].
            jsonObject.getArray("rewarded_retry_strategy")
                ?.let { retryStrategy(it.map(JsonElement::getAsLong).map { x -> x * 1000L }) }

            // The whole top-level object is handed over, so AdMob settings are read from the same
            // level as the keys above.
            adMobConfig(adMobRewardedDeserializer.deserialize(jsonObject, AdMobRewardedConfig::class.java, context))
        }.build()
    }
}
