/*
 * Deserializes the whole config by handing the JSON to a second Gson that has CampaignAdapter
 * registered for PromoCampaign, so each campaign in the config is typed by its promo_type. The
 * outer context is ignored, and a null result becomes a JsonParseException.
 */
package com.lorrafen.lanvitec.config

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import bratazo.LanviTecConfigDto as LanviTecConfig
import bratazo.PromoCampaign

class ConfigDeserializer : JsonDeserializer<LanviTecConfig> {

    /**
     * This Gson has no ConfigDeserializer registered, so parsing LanviTecConfig with it does not
     * re-enter this method.
     */
    private val gsonProvider = lazy(GsonWithAdapterFactory)

    private val gson: Gson
        get() = gsonProvider.value

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): LanviTecConfig {
        // A null from fromJson is reported as a JsonParseException, so callers never receive a
        // null config.
        return gson.fromJson(json, LanviTecConfig::class.java) ?: throw JsonParseException("Config not valid")
    }

    private object GsonWithAdapterFactory : () -> Gson {

        /**
         * Built once on first use; the registration matches PromoCampaign exactly, so every field
         * of that type inside the config goes through CampaignAdapter.
         */
        override fun invoke(): Gson = GsonBuilder()
            .registerTypeAdapter(PromoCampaign::class.java, CampaignAdapter())
            .create()
    }
}
