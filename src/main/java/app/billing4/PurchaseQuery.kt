/*
 * Wraps the billing client's asynchronous purchase query for one product type as a Flowable. On
 * success it emits a single purchase list, and on failure it signals an error.
 */
package app.billing4

import billing.BillingException
import billing.flow.BillingClientFlowable
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import io.reactivex.rxjava3.core.FlowableEmitter

class PurchaseQuery(private val type: String) : BillingClientFlowable<List<Purchase>>() {
    override fun subscribe(emitter: FlowableEmitter<List<Purchase>>) {
        val params = QueryPurchasesParams
            .newBuilder()
            .setProductType(type)
            .build()
        // requireNotNull throws IllegalArgumentException when no billing client is available, so
        // the query never starts.
        requireNotNull(getBillingClient()).queryPurchasesAsync(params) { billingResult, purchaseList ->
            if (emitter.isCancelled) return@queryPurchasesAsync
            // On an OK code it emits exactly one list and then completes, so a downstream
            // firstOrError sees that list.
            if (isResponseOk(billingResult.responseCode)) {
                emitter.onNext(purchaseList)
                emitter.onComplete()
            } else {
                // A non-OK response code becomes a BillingException error instead of an empty
                // list.
                emitter.onError(BillingException.create(billingResult.responseCode))
            }
        }
    }
}
