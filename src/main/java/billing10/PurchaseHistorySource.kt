/*
 * Wraps one asynchronous purchase history query as a Flowable that emits a single list and
 * completes, or fails with a BillingException. subscribe starts the query on the base class's
 * billing client, and the callback reports the outcome to the emitter.
 */
package billing10

import billing.BillingException
import billing.flow.BillingClientFlowable
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.QueryPurchaseHistoryParams
import io.reactivex.rxjava3.core.FlowableEmitter

/**
 * Queries the purchase history of the given product type.
 */
internal class PurchaseHistorySource(private val productType: String) : BillingClientFlowable<List<PurchaseHistoryRecord>>() {

    @Throws(Exception::class)
    override fun subscribe(emitter: FlowableEmitter<List<PurchaseHistoryRecord>>) {
        val params = QueryPurchaseHistoryParams.newBuilder()
            .setProductType(productType)
            .build()
        // requireNotNull throws IllegalArgumentException before any query starts if the base class
        // holds no client.
        requireNotNull(getBillingClient()).queryPurchaseHistoryAsync(params) { billingResult, purchaseHistoryRecordList ->
            onPurchaseHistoryResult(
                emitter,
                this@PurchaseHistorySource,
                billingResult,
                purchaseHistoryRecordList
            )
        }
    }

    private fun onPurchaseHistoryResult(
        emitter: FlowableEmitter<List<PurchaseHistoryRecord>>,
        source: PurchaseHistorySource,
        billingResult: BillingResult,
        list: List<PurchaseHistoryRecord>?
    ) {
        // Results that arrive after the subscriber cancelled are dropped.
        if (emitter.isCancelled) {
            return
        }
        if (source.isResponseOk(billingResult.responseCode)) {
            // A successful response with a null list is reported as an empty list, so subscribers
            // never receive null.
            if (list == null) {
                emitter.onNext(emptyList())
            } else {
                emitter.onNext(list)
            }
            emitter.onComplete()
        } else {
            // Any non-OK response code becomes an error built from that code, and no list is
            // emitted before it.
            emitter.onError(BillingException.factory.create(billingResult.responseCode))
        }
    }
}
