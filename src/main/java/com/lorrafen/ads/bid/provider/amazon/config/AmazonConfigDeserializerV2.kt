/*
 * Reads a v2 Amazon bidding JSON object into an AmazonConfigImpl, with separate enable flags for
 * banner, interstitial and rewarded, a slot id per format, and an optional "slots" object of
 * per-slot prices. deserialize copies each value it finds onto one builder and builds once.
 * parseSlotPrices is used only for the "slots" object.
 */
package com.lorrafen.ads.bid.provider.amazon.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import common.core.utils.gson.JsonUtils
import java.lang.reflect.Type

internal class AmazonConfigDeserializerV2 : JsonDeserializer<AmazonConfig> {

    /**
     * Every entry is read with asFloat, so {"a": 0.5, "b": "2"} gives a to 0.5f and b to 2.0f,
     * while a value that can't be read as a float throws out of deserialize. An empty object gives
     * an empty map.
     */
    private fun parseSlotPrices(obj: JsonObject): Map<String, Float> {
        val map: MutableMap<String, Float> = HashMap()
        obj.entrySet().forEach { (key, value) ->
            map[key] = value.asFloat
        }
        return map
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AmazonConfigImpl {
        val obj: JsonObject = json.asJsonObject
        val builder = AmazonConfigImpl.Builder()

        // Each flag is set only when its key yields a number; after toInt, 1 enables and any other
        // value, such as 0 or 2, disables.
        JsonUtils.getNumber(obj, BANNER_ENABLED)?.toInt()?.run {
            builder.isBannerEnabled = this == 1
        }

        JsonUtils.getNumber(obj, INTER_ENABLED)?.toInt()?.run {
            builder.isInterstitialEnabled = this == 1
        }

        JsonUtils.getNumber(obj, REWARDED_ENABLED)?.toInt()?.run {
            builder.isRewardedEnabled = this == 1
        }

        JsonUtils.getString(obj, APP_KEY)?.let { builder.appKey = it }
        JsonUtils.getString(obj, BANNER_SLOT_UUID)?.let { builder.bannerSlotUuid = it }
        JsonUtils.getString(obj, INTERSTITIAL_SLOT_UUID)?.let { builder.interstitialSlotUuid = it }
        JsonUtils.getString(obj, REWARDED_SLOT_UUID)?.let { builder.rewardedSlotUuid = it }
        // slotPrices is replaced only when "slots" is found as an object; otherwise the builder
        // keeps its own value.
        JsonUtils.getJsonObject(obj, SLOTS)?.let { builder.slotPrices = parseSlotPrices(it) }

        return builder.build()
    }

    private companion object {
        const val BANNER_ENABLED = "banner_enabled"
        const val INTER_ENABLED = "inter_enabled"
        const val REWARDED_ENABLED = "rewarded_enabled"
        const val APP_KEY = "appkey"
        const val BANNER_SLOT_UUID = "banner_slot_uuid"
        const val INTERSTITIAL_SLOT_UUID = "interstitial_slot_uuid"
        const val REWARDED_SLOT_UUID = "rewarded_slot_uuid"
        const val SLOTS = "slots"
    }
}
