/*
 * Maps a Facebook bidding JSON object onto a FacebookConfigImpl through its builder. It reads
 * interstitial and rewarded enable flags, where a number that truncates to 1 means enabled, and
 * the app id plus one placement string per format. There is no banner flag, and a key whose lookup
 * yields null leaves the builder's value as it is.
 */
package com.lorrafen.ads.bid.provider.facebook.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import common.core.utils.gson.JsonUtils
import java.lang.reflect.Type

internal class FacebookConfigDeserializer : JsonDeserializer<FacebookConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): FacebookConfigImpl {
        val obj: JsonObject = json.asJsonObject
        val builder = FacebookConfigImpl.Builder()

        // For example, "inter_enabled": 1 enables, 0 disables, and a missing key keeps the
        // builder's default.
        JsonUtils.getNumber(obj, INTER_ENABLED)?.toInt()?.run {
            builder.isInterstitialEnabled = this == 1
        }

        JsonUtils.getNumber(obj, REWARDED_ENABLED)?.toInt()?.run {
            builder.isRewardedEnabled = this == 1
        }

        // The string is copied as given, with no check for emptiness.
        JsonUtils.getString(obj, APP_ID)?.let {
            builder.appId = it
        }

        JsonUtils.getString(obj, INTERSTITIAL_PLACEMENT)?.let {
            builder.interstitialPlacement = it
        }

        JsonUtils.getString(obj, REWARDED_PLACEMENT)?.let {
            builder.rewardedPlacement = it
        }

        return builder.build()
    }

    private companion object {
        const val INTER_ENABLED = "inter_enabled"
        const val REWARDED_ENABLED = "rewarded_enabled"

        const val APP_ID = "app_id"
        const val INTERSTITIAL_PLACEMENT = "interstitial_placement"
        const val REWARDED_PLACEMENT = "rewarded_placement"
    }
}
