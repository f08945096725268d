/*
 * Converts a billing-library Purchase to and from a JSON object of its original JSON string and
 * signature. It rebuilds the Purchase through its (originalJson, signature) constructor, so every
 * purchase detail is recovered from that original JSON.
 */
package com.lorrafen.billing.entity

import com.android.billingclient.api.Purchase
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class PurchaseSerializer :
    JsonDeserializer<Purchase>,
    JsonSerializer<Purchase> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Purchase {
        return try {
            val jsonObject = json.asJsonObject
            val originalJson = jsonObject.getAsJsonPrimitive(Keys.PK_ORIGINAL_JSON).asString
            val signature = jsonObject.getAsJsonPrimitive(Keys.PK_SIGNATURE).asString
            // The constructor parses originalJson and throws JSONException on malformed text. The
            // catch turns that, like a missing key or a non-object element, into
            // JsonParseException.
            Purchase(originalJson, signature)
        } catch (e: Exception) {
            throw JsonParseException(e.message)
        }
    }

    override fun serialize(
        purchase: Purchase,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonObject().apply {
            addProperty(Keys.PK_ORIGINAL_JSON, purchase.originalJson)
            addProperty(Keys.PK_SIGNATURE, purchase.signature)
        }
    }

    /**
     * These keys match PurchaseInfoSerializer's JSON and SIGNATURE keys, so an object stored by
     * either serializer supplies both fields; an extra acknowledged key is simply ignored here.
     */
    private object Keys {
        const val PK_ORIGINAL_JSON = "UfH9AZ"
        const val PK_SIGNATURE = "3f9B22"
    }
}
