/*
 * Builds a Unity message whose named fields hold JSON arrays of billing product details or
 * purchases, each element parsed from that object's raw JSON string.
 */
package billing.json

import app.unity.UnityMessage as UnityMessageBuilder
import billing2.jsonString
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import org.json.JSONArray

class BillingMethodCall(methodName: String) : UnityMessageBuilder(methodName) {
    fun addProducts(name: String, products: List<ProductDetails>): UnityMessageBuilder {
        val jsonArray = JSONArray()
        products.forEach { jsonArray.put(parseJson(it.jsonString)) }
        put(name, jsonArray)
        return this
    }

    fun addPurchase(name: String, purchase: Purchase): UnityMessageBuilder {
        // Wraps the single purchase in a one-element array, so Unity gets the same array shape as
        // addPurchases.
        return addPurchases(name, listOf(purchase))
    }

    fun addPurchases(name: String, purchases: List<Purchase>): UnityMessageBuilder {
        val jsonArray = JSONArray()
        purchases.forEach { jsonArray.put(parseJson(it.originalJson)) }
        put(name, jsonArray)
        return this
    }
}
