/*
 * Extends the billing library's Purchase with a locally tracked acknowledged flag and a product
 * type read off the raw JSON text. fromPurchase copies an existing Purchase's JSON and signature,
 * so the new object starts unacknowledged. It returns null when the Purchase constructor rejects
 * that JSON with JSONException. Equality and hashing use the product list, order id, package name
 * and purchase token.
 */
package billing.play

import androidx.core.util.ObjectsCompat
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.Purchase
import org.json.JSONException

/**
 * Represents an In-app billing purchase.
 *
 * The [productType] is derived from the [Purchase] original json value.
 */
class PlayPurchase(
    jsonPurchaseInfo: String,
    signature: String,
    private var acknowledged: Boolean
) : Purchase(jsonPurchaseInfo, signature) {

    /**
     * A substring test on the raw JSON, not a parse: any occurrence of "autoRenewing" yields SUBS,
     * otherwise INAPP.
     */
    @ProductType
    val productType: String = if (jsonPurchaseInfo.contains("autoRenewing")) ProductType.SUBS else ProductType.INAPP
    val isAcknowledged: Boolean
        get() = acknowledged

    /**
     * Only flips the local flag; the object itself keeps the state.
     */
    fun acknowledge() {
        acknowledged = true
    }

    /**
     * Requires the exact class PlayPurchase, so a plain Purchase with the same fields is unequal.
     * The acknowledged flag is ignored.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || PlayPurchase::class.java != obj.javaClass) {
            return false
        }
        val skuDetails = obj as Purchase
        return products == skuDetails.products &&
            orderId == skuDetails.orderId &&
            packageName == skuDetails.packageName &&
            purchaseToken == skuDetails.purchaseToken
    }

    /**
     * Hashes the same four fields that equals compares, so equal purchases hash alike.
     */
    override fun hashCode(): Int = ObjectsCompat.hash(products, orderId, packageName, purchaseToken)

    companion object {

        // Returns null instead of propagating a JSONException from parsing the purchase JSON.
        fun fromPurchase(purchase: Purchase): PlayPurchase? {
            return try {
                PlayPurchase(purchase)
            } catch (e: JSONException) {
                null
            }
        }
    }

    /**
     * Chains to the two-argument constructor, which sets acknowledged to false.
     */
    private constructor(purchase: Purchase) : this(purchase.originalJson, purchase.signature)
    private constructor(jsonPurchaseInfo: String, signature: String) : this(jsonPurchaseInfo, signature, false)
}
