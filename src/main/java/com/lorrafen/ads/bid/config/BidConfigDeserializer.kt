/*
 * Deserializes the header-bidding config, choosing between two JSON layouts by whether a prebid
 * object is present. Each call builds its own Gson with deserializers for the Amazon, BidMachine
 * and Facebook sub-configs, and the Amazon one is picked by layout. The new layout reads mode, the
 * enabled flag, the per-format timeouts and three provider objects from inside prebid. The old
 * layout reads only the Amazon and BidMachine objects from top-level keys. Each provider's JSON is
 * handed to that Gson, so the registered deserializer parses it.
 */
package com.lorrafen.ads.bid.config

import com.lorrafen.ads.bid.provider.amazon.config.AmazonConfig
import com.lorrafen.ads.bid.provider.amazon.config.AmazonConfigDeserializerV1
import com.lorrafen.ads.bid.provider.amazon.config.AmazonConfigDeserializerV2
import com.lorrafen.ads.bid.provider.bidmachine.config.BidMachineConfig
import com.lorrafen.ads.bid.provider.bidmachine.config.BidMachineConfigDeserializer
import com.lorrafen.ads.bid.provider.facebook.config.FacebookConfig
import com.lorrafen.ads.bid.provider.facebook.config.FacebookConfigDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import common.core.utils.json.JsonUtils
import java.lang.reflect.Type

/**
 * Custom {@link JsonDeserializer} for {@link BidConfig}
 */
internal class BidConfigDeserializer : JsonDeserializer<BidConfig> {

    override fun deserialize(
        json: JsonElement, typeOfT: Type,
        context: JsonDeserializationContext
    ): BidConfigImpl {
        val jsonObject: JsonObject = json.asJsonObject
        // The mere presence of the key selects the new layout, even if its value is not an object.
        val isV2 = jsonObject.has(PREBID_KEY)
        val builder = BidConfigImpl.BidConfigBuilder()

        // The Gson instance must be created after registration, because adapters added later would
        // not affect it.
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(BidMachineConfig::class.java, BidMachineConfigDeserializer())
        if (isV2) {
            gsonBuilder.registerTypeAdapter(AmazonConfig::class.java, AmazonConfigDeserializerV2())
        } else {
            gsonBuilder.registerTypeAdapter(AmazonConfig::class.java, AmazonConfigDeserializerV1())
        }
        gsonBuilder.registerTypeAdapter(FacebookConfig::class.java, FacebookConfigDeserializer())
        val gson: Gson = gsonBuilder.create()

        if (isV2) {
            // getAsJsonObject throws if prebid holds a non-object value, for example a number.
            val preBidObject: JsonObject = jsonObject.getAsJsonObject(PREBID_KEY)

            // Mode is stored as a raw integer without range checks.
            JsonUtils.getNumber(preBidObject, "mode")?.let {
                builder.setMode(it.toInt())
            }

            JsonUtils.getNumber(preBidObject, "enabled")?.let {
                // Only 1 enables.
                builder.setEnabled(it.toInt() == 1)
            }

            // Timeout values are passed through unscaled, unlike the banner times, which are
            // multiplied by 1000.
            JsonUtils.getLong(preBidObject, "banner_tmax")?.let {
                builder.setBannerTmax(it.toLong())
            }

            JsonUtils.getLong(preBidObject, "inter_tmax")?.let {
                builder.setInterTmax(it.toLong())
            }

            JsonUtils.getLong(preBidObject, "rewarded_tmax")?.let {
                builder.setRewardedTmax(it.toLong())
            }

            JsonUtils.getJsonObject(preBidObject, "amazon")?.let {
                val amazonConfig: AmazonConfig = gson.fromJson(it, AmazonConfig::class.java)
                builder.setAmazonConfig(amazonConfig)
            }

            JsonUtils.getJsonObject(preBidObject, "bm")?.let {
                val bmConfig: BidMachineConfig =
                    gson.fromJson(it, BidMachineConfig::class.java)
                builder.setBidMachineConfig(bmConfig)
            }

            // Facebook settings exist only in the new layout; the old branch never sets them.
            JsonUtils.getJsonObject(preBidObject, "fb")?.let {
                val fbConfig: FacebookConfig =
                    gson.fromJson(it, FacebookConfig::class.java)
                builder.setFacebookConfig(fbConfig)
            }
        } else {
            //old config option
            JsonUtils.getJsonObject(jsonObject, "amazon_header_bidding")?.let {
                // The Amazon adapter registered for this layout is the V1 deserializer.
                val amazonConfig: AmazonConfig = gson.fromJson(it, AmazonConfig::class.java)
                builder.setAmazonConfig(amazonConfig)
            }

            //old config option
            JsonUtils.getJsonObject(jsonObject, "bm_header_bidding")?.let {
                val bmConfig: BidMachineConfig = gson.fromJson(it, BidMachineConfig::class.java)
                builder.setBidMachineConfig(bmConfig)
            }
        }

        return builder.build()
    }

    companion object {
        /**
         * Its presence at the top level decides which layout and which Amazon deserializer are
         * used.
         */
        private const val PREBID_KEY = "prebid"
    }
}
