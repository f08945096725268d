/*
 * Base for purchase-result events; the init block copies the product id, purchase time and order
 * id into params.
 */
package billing.events

import billing2.productId
import com.android.billingclient.api.Purchase

internal abstract class PurchaseEvent(
  name: String,
  val purchase: Purchase
) : BillingEvent(name) {

    init {
        params[productIdKey] = purchase.productId
        params["purchaseTime"] = purchase.purchaseTime.toString()
        params["orderId"] = purchase.orderId
    }
}
