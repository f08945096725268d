/*
 * Chooses the concrete campaign class while Gson parses a PromoCampaign: objects whose promo_type
 * is "playable" are parsed into PlayableCampaign by a plain, lazily built Gson, and every other
 * object becomes an empty default PromoCampaign.
 */
package com.lorrafen.lanvitec.config

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import bratazo.PlayableCampaign
import bratazo.PromoCampaign

class CampaignAdapter : JsonDeserializer<PromoCampaign> {

    /**
     * Created on first use and reused for later calls on the same adapter.
     */
    private val gsonProvider = lazy(GsonFactory)

    private val gson: Gson
        get() = gsonProvider.value

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PromoCampaign {
        val jsonObject = json.asJsonObject
        // A missing promo_type gives null, and the comparison is case-sensitive, so both that and
        // "Playable" end in the default branch.
        val promoType = if (jsonObject.has("promo_type")) jsonObject.get("promo_type").asString else null
        return when {
            // The inner Gson is a bare instance, so this parse uses default reflection and never
            // re-enters this adapter.
            promoType == "playable" -> gson.fromJson(
                json,
                PlayableCampaign::class.java
            )
            else -> PromoCampaign()
        }
    }

    private object GsonFactory : () -> Gson {

        override fun invoke(): Gson = Gson()
    }
}
