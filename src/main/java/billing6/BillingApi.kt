/*
 * Combines the product lookup, purchase flow launching, consumption and purchase-listener
 * contracts with streams of billing events and purchase lists, plus registration of extra
 * products.
 */
package billing6

import app.billing3.BillingFlowLauncher
import billing.consume.PurchaseConsumer
import billing.events.BillingEvent
import billing7.ProductDetailsRepository
import app.billing2.PurchaseListener
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.core.Observable

internal interface BillingApi : ProductDetailsRepository, BillingFlowLauncher,
        PurchaseConsumer, PurchaseListener {

    fun observeEvents(): Observable<BillingEvent>

    fun observePurchases(): Observable<List<Purchase>>

    fun updateProducts(products: Map<String, String?>)
}
