/*
 * Serializes a purchase as a JSON object holding its parsed raw JSON under "json", plus its
 * signature and product type.
 */
package com.lorrafen.billing.web

import billing.play.PlayPurchase
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class PurchaseInfoSerializer : JsonSerializer<PlayPurchase> {
    override fun serialize(purchase: PlayPurchase, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonObject().apply {
            // Gson throws unless originalJson parses to a JSON object.
            add("json", JsonParser.parseString(purchase.originalJson).asJsonObject)
            addProperty("signature", purchase.signature)
            addProperty("type", purchase.productType)
        }
    }
}
