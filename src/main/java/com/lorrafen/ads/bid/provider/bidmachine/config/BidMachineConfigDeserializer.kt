/*
 * Builds a BidMachineConfigImpl from JSON: three per-format enable flags, where only a number that
 * truncates to 1 means true, plus an optional "networks" object turned into a CriteoConfig. That
 * Criteo part holds its own enable flag, a publisher id, a banner ad unit and four interstitial ad
 * units split by static or video and portrait or landscape key. Both parsers start from a new
 * builder and set only the fields whose keys are found.
 */
package com.lorrafen.ads.bid.provider.bidmachine.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import common.core.utils.gson.JsonUtils
import java.lang.reflect.Type

internal class BidMachineConfigDeserializer : JsonDeserializer<BidMachineConfig> {

    /**
     * Receives the "networks" object itself, so the Criteo keys are read directly from it and not
     * from a nested object.
     */
    private fun parseCriteoConfig(obj: JsonObject): CriteoConfig {
        val builder = CriteoConfigImpl.Builder()

        // toInt truncates, so 1.0 or 1.9 enables Criteo and 0 disables it.
        JsonUtils.getNumber(obj, CRITEO_ENABLED)?.let { criteoEnabled ->
            builder.isEnabled = criteoEnabled.toInt() == 1
        }

        JsonUtils.getString(obj, CRITEO_PUBLISHER_ID)?.let { adUnit ->
            builder.publisherId = adUnit
        }

        JsonUtils.getString(obj, CRITEO_BANNER_AD_UNIT)?.let {
            builder.bannerAdUnit = it
        }

        JsonUtils.getString(obj, CRITEO_INTERSTITIAL_STATIC_PORT_ADUNIT)?.let {
            builder.interstitialStaticPortAdUnit = it
        }
        JsonUtils.getString(obj, CRITEO_INTERSTITIAL_STATIC_LAND_ADUNIT)?.let {
            builder.interstitialStaticLandAdUnit = it
        }
        JsonUtils.getString(obj, CRITEO_INTERSTITIAL_VIDEO_PORT_ADUNIT)?.let {
            builder.interstitialVideoPortAdUnit = it
        }
        JsonUtils.getString(obj, CRITEO_INTERSTITIAL_VIDEO_LAND_ADUNIT)?.let {
            builder.interstitialVideoLandAdUnit = it
        }

        return builder.build()
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BidMachineConfigImpl {
        val obj: JsonObject = json.asJsonObject
        val builder = BidMachineConfigImpl.Builder()

        JsonUtils.getNumber(obj, BANNER_ENABLED)?.toInt()?.run {
            builder.isBannerEnabled = this == 1
        }

        JsonUtils.getNumber(obj, INTER_ENABLED)?.toInt()?.run {
            builder.isInterstitialEnabled = this == 1
        }

        JsonUtils.getNumber(obj, REWARDED_ENABLED)?.toInt()?.run {
            builder.isRewardedEnabled = this == 1
        }

        // Gson's getAsJsonObject returns null when "networks" is absent, which skips this block,
        // but throws ClassCastException when the key holds anything other than an object,
        // including an explicit JSON null.
        obj.getAsJsonObject(NETWORKS)?.let {
            // The networks field receives the Criteo config directly.
            val criteo = parseCriteoConfig(it.asJsonObject)
            builder.networks = criteo
        }

        return builder.build()
    }

    private companion object {
        const val BANNER_ENABLED = "banner_enabled"
        const val INTER_ENABLED = "inter_enabled"
        const val REWARDED_ENABLED = "rewarded_enabled"
        const val NETWORKS = "networks"

        const val CRITEO_ENABLED = "criteo_enabled"
        const val CRITEO_PUBLISHER_ID = "criteo_publisher_id"

        const val CRITEO_BANNER_AD_UNIT = "criteo_banner_adunit"

        const val CRITEO_INTERSTITIAL_STATIC_PORT_ADUNIT = "criteo_inter_static_port_adunit"
        const val CRITEO_INTERSTITIAL_STATIC_LAND_ADUNIT = "criteo_inter_static_land_adunit"
        const val CRITEO_INTERSTITIAL_VIDEO_PORT_ADUNIT = "criteo_inter_video_port_adunit"
        const val CRITEO_INTERSTITIAL_VIDEO_LAND_ADUNIT = "criteo_inter_video_land_adunit"
    }
}
