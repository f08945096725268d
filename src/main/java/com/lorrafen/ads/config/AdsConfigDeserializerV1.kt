/*
 * Reads the top-level ads config by taking the object under "ads1" and handing that same object to
 * a private Gson instance. Each deserializer registered on that instance builds one section:
 * banner, interstitial, rewarded, native, bid or MoPub. The analytics and safety sections are
 * added only when their own sub-objects are present. All results go onto one AdsConfigImpl
 * builder, which is built once. The Gson instance is created on first use and then reused by every
 * call on this deserializer.
 */
package com.lorrafen.ads.config

import com.lorrafen.ads.analytics.config.AnalyticsConfig
import com.lorrafen.ads.analytics.config.AnalyticsConfigDeserializer
import com.lorrafen.ads.banner.config.BannerConfig
import com.lorrafen.ads.banner.config.BannerConfigDeserializerV1
import com.lorrafen.ads.banner.dalvavel.admob.config.AdMobBannerDeserializerV1
import com.lorrafen.ads.bid.config.BidConfig
import com.lorrafen.ads.bid.config.BidConfigDeserializer
import com.lorrafen.ads.interstitial.admob.config.AdMobInterstitialDeserializerV1
import com.lorrafen.ads.interstitial.config.InterstitialConfig
import com.lorrafen.ads.interstitial.config.InterstitialConfigDeserializerV1
import com.lorrafen.ads.mopub.config.MoPubConfig
import com.lorrafen.ads.mopub.config.MoPubConfigDeserializerV1
import com.lorrafen.ads.nativead.config.NativeAdConfig
import com.lorrafen.ads.nativead.config.NativeAdConfigDeserializerV1
import com.lorrafen.ads.rewarded.admob.config.AdMobRewardedDeserializerV1
import com.lorrafen.ads.rewarded.config.RewardedConfigBase
import com.lorrafen.ads.rewarded.config.RewardedConfigDeserializerV1
import com.lorrafen.ads.safety.config.SafetyConfigBase
import com.lorrafen.ads.safety.config.SafetyConfigDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import common.core.utils.gson.JsonUtils
import java.lang.reflect.Type

/**
 * Implementation of JsonDeserializer for the v1 ads config.
 */
internal class AdsConfigDeserializerV1 : JsonDeserializer<AdsConfig> {

    /**
     * The default lazy mode is synchronized, so concurrent first calls still run GsonFactory only
     * once.
     */
    private val gson: Gson by lazy(GsonFactory)

    @Suppress("CyclomaticComplexMethod")
    override fun deserialize(
        json: JsonElement,
        type: Type?,
        context: JsonDeserializationContext?
    ): AdsConfigImpl {
        val builder = AdsConfigImpl.Builder()
        // json.asJsonObject throws IllegalStateException if the root is not an object, and
        // getAsJsonObject throws ClassCastException if "ads1" holds a non-object.
        val obj = json.asJsonObject.getAsJsonObject(JSON_KEY)

        // Each section deserializer receives the whole "ads1" object, not a sub-object, and picks
        // out its own keys.
        builder.bannerConfig = gson.fromJson(obj, BannerConfig::class.java)

        builder.interstitialConfig = gson.fromJson(obj, InterstitialConfig::class.java)

        builder.rewardedConfig = gson.fromJson(obj, RewardedConfigBase::class.java)

        builder.nativeAdConfig = gson.fromJson(obj, NativeAdConfig::class.java)

        builder.bidConfig = gson.fromJson(obj, BidConfig::class.java)

        builder.moPubConfig = gson.fromJson(obj, MoPubConfig::class.java)

        // Only the "analytics_events" sub-object is passed on; if it is missing or the
        // deserializer returns null, the builder keeps its existing analytics value.
        JsonUtils.getJsonObject(obj, "analytics_events")?.let {
            gson.fromJson(it, AnalyticsConfig::class.java)?.let { analyticsConfig ->
                builder.analyticsConfig = analyticsConfig
            }
        }

        // The same rule applies to "safety": the builder is left unchanged unless the sub-object
        // exists and yields a non-null config.
        JsonUtils.getJsonObject(obj, "safety")?.let {
            gson.fromJson(it, SafetyConfigBase::class.java)?.let { safetyConfig ->
                builder.safetyConfig = safetyConfig
            }
        }

        return builder.build()
    }

    /**
     * A singleton function object used as the lazy initializer. The banner, interstitial and
     * rewarded deserializers each wrap a matching AdMob v1 deserializer. Adapters are registered
     * for the exact classes passed to fromJson above, which is how those calls reach them.
     */
    private object GsonFactory : () -> Gson {
        override fun invoke(): Gson = GsonBuilder()
            .registerTypeAdapter(AnalyticsConfig::class.java, AnalyticsConfigDeserializer())
            .registerTypeAdapter(BannerConfig::class.java, BannerConfigDeserializerV1(AdMobBannerDeserializerV1()))
            .registerTypeAdapter(
                InterstitialConfig::class.java,
                InterstitialConfigDeserializerV1(AdMobInterstitialDeserializerV1())
            )
            .registerTypeAdapter(
                RewardedConfigBase::class.java,
                RewardedConfigDeserializerV1(AdMobRewardedDeserializerV1())
            )
            .registerTypeAdapter(NativeAdConfig::class.java, NativeAdConfigDeserializerV1())
            .registerTypeAdapter(BidConfig::class.java, BidConfigDeserializer())
            .registerTypeAdapter(SafetyConfigBase::class.java, SafetyConfigDeserializer())
            .registerTypeAdapter(MoPubConfig::class.java, MoPubConfigDeserializerV1())
            .create()
    }

    private companion object {
        /**
         * All sections of the v1 document sit under this key.
         */
        const val JSON_KEY = "ads1"
    }
}
