/*
 * Converts a PlayPurchase to and from a JSON object holding three fields under short fixed keys:
 * the original purchase JSON, its signature and its acknowledged flag. Both directions use the
 * same Keys, so a value written by serialize reads back through deserialize. The first two keys
 * equal PurchaseSerializer's, so a stored PlayPurchase object also carries the fields a Purchase
 * deserializer reads.
 */
package com.lorrafen.billing.entity

import billing.play.PlayPurchase
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class PurchaseInfoSerializer :
    JsonDeserializer<PlayPurchase>,
    JsonSerializer<PlayPurchase> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PlayPurchase {
        // Any failure is rethrown as JsonParseException with the original message. That includes a
        // non-object element, a wrong type, or a missing key, where getAsJsonPrimitive returns
        // null and the next access throws.
        return try {
            val jsonObject = json.asJsonObject
            val originalJson = jsonObject.getAsJsonPrimitive(Keys.JSON).asString
            val signature = jsonObject.getAsJsonPrimitive(Keys.SIGNATURE).asString
            val isAcknowledged = jsonObject.getAsJsonPrimitive(Keys.PK_IS_ACKNOWLEDGED).asBoolean

            PlayPurchase(
                originalJson,
                signature,
                isAcknowledged
            )
        } catch (e: Exception) {
            throw JsonParseException(e.message)
        }
    }

    override fun serialize(
        purchase: PlayPurchase,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonObject().apply {
            addProperty(Keys.JSON, purchase.originalJson)
            addProperty(Keys.SIGNATURE, purchase.signature)
            // The flag is stored as a JSON boolean, which deserialize reads back with asBoolean.
            addProperty(Keys.PK_IS_ACKNOWLEDGED, purchase.isAcknowledged)
        }
    }

    private object Keys {
        const val JSON = "UfH9AZ"
        const val SIGNATURE = "3f9B22"
        const val PK_IS_ACKNOWLEDGED = "3f5B22"
    }
}
