package com.lorrafen.ads.mopub.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.common.utils.json.JsonUtils
import java.lang.reflect.Type

/**
 * Gson deserializer for the v1 format of [MoPubConfig].
 */
class MoPubConfigDeserializerV1 : JsonDeserializer<MoPubConfig> {

    companion object {
        // Banner timeout (specified in seconds) before received fail. [Optional].
        private const val BANNER_TIMEOUT_FIELD = "banner_attempt_timeout"

        // Interstitial timeout (specified in seconds) before received fail. [Optional].
        private const val INTERSTITIAL_TIMEOUT_FIELD = "interstitial_attempt_timeout"

        // Rewarded timeout (specified in seconds) before received fail. [Optional].
        private const val REWARDED_TIMEOUT_FIELD = "rewarded_attempt_timeout"

        // Native timeout (specified in seconds) before received fail. [Optional].
        private const val NATIVE_TIMEOUT_FIELD = "native_attempt_timeout"
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): MoPubConfig {
        // asJsonObject throws if the root element is not a JSON object. Fields that are absent
        // leave the builder's own defaults in place.
        val configJson = json.asJsonObject
        return MoPubConfigImpl.MoPubConfigBuilder().apply {
            // Config values are in seconds and the builder takes milliseconds, so 30 becomes
            // 30000. The same conversion applies to the other three timeouts.
            JsonUtils.getLong(configJson, BANNER_TIMEOUT_FIELD)?.let {
                bannerTimeout(it.toLong() * 1000L)
            }
            JsonUtils.getLong(configJson, INTERSTITIAL_TIMEOUT_FIELD)?.let {
                interstitialTimeout(it.toLong() * 1000L)
            }
            JsonUtils.getLong(configJson, REWARDED_TIMEOUT_FIELD)?.let {
                rewardedTimeout(it.toLong() * 1000L)
            }
            JsonUtils.getLong(configJson, NATIVE_TIMEOUT_FIELD)?.let {
                nativeTimeout(it.toLong() * 1000L)
            }
        }.build()
    }
}
