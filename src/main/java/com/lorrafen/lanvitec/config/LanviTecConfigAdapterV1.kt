/*
 * Deserializes the cross-promotion config with its own Gson instance, which routes every
 * PromoCampaign through CampaignAdapter and ignores the context that Gson passes in.
 */
package com.lorrafen.lanvitec.config

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import bratazo.PromoCampaign as CampaignEntity
import bratazo.LanviTecConfigDto as CrossPromoConfig
import java.lang.reflect.Type

internal class LanviTecConfigAdapterV1 : JsonDeserializer<CrossPromoConfig> {

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(CampaignEntity::class.java, CampaignAdapter())
        .create()

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CrossPromoConfig {
        val config = gson.fromJson(json, CrossPromoConfig::class.java)

        // Gson returns null when the element is JSON null; that case becomes a parse error, so
        // callers never receive a null config.
        return config ?: throw JsonParseException("Config not valid")
    }
}
