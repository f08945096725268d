/*
 * Turns a v1 Amazon bidding JSON object into an AmazonConfigImpl by copying each value found onto
 * a fresh builder and building it once. A single "enabled" number drives both the banner and
 * interstitial flags, and a key whose lookup yields null leaves that builder field untouched.
 */
package com.lorrafen.ads.bid.provider.amazon.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import common.core.utils.gson.JsonUtils
import java.lang.reflect.Type

internal class AmazonConfigDeserializerV1 : JsonDeserializer<AmazonConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AmazonConfigImpl {
        val obj: JsonObject = json.asJsonObject
        val builder = AmazonConfigImpl.Builder()

        // The number is truncated by toInt before the test, so 1.7 counts as 1 and enables both
        // formats, while 0 or 2 disables both.
        JsonUtils.getNumber(obj, ENABLED)?.toInt()?.run {
            builder.isBannerEnabled = this == 1
            builder.isInterstitialEnabled = this == 1
        }

        JsonUtils.getString(obj, APP_KEY)?.let { builder.appKey = it }
        JsonUtils.getString(obj, BANNER_SLOT_UUID)?.let { builder.bannerSlotUuid = it }
        JsonUtils.getString(obj, INTERSTITIAL_SLOT_UUID)?.let { builder.interstitialSlotUuid = it }

        return builder.build()
    }

    private companion object {
        const val ENABLED = "enabled"
        const val APP_KEY = "appkey"
        const val BANNER_SLOT_UUID = "banner_slot_uuid"
        const val INTERSTITIAL_SLOT_UUID = "interstitial_slot_uuid"
    }
}
