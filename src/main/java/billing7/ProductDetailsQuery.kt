/*
 * Issues one queryProductDetailsAsync call for the ids under a single product type. It then emits
 * the returned list and completes, or fails with a BillingException built from the response code.
 */
package billing7

import billing.BillingException
import billing.flow.BillingClientFlowable
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import io.reactivex.rxjava3.core.FlowableEmitter

internal class ProductDetailsQuery(
    private val productIds: List<String>,
    private val type: String
): BillingClientFlowable<List<ProductDetails>>() {

    override fun subscribe(emitter: FlowableEmitter<List<ProductDetails>>) {
        // All ids share the one type passed in, so mixed types need separate queries.
        val products: List<QueryProductDetailsParams.Product> = productIds.map { productId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(type)
                .build()
        }
        val params: QueryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build()
        // Throws IllegalArgumentException if the inherited getBillingClient returns null.
        val client = requireNotNull(getBillingClient())
        client.queryProductDetailsAsync(params) { result, list ->
            onProductDetailsResponse(emitter, this, result, list)
        }
    }

    private fun onProductDetailsResponse(
        emitter: FlowableEmitter<List<ProductDetails>>,
        query: ProductDetailsQuery,
        billingResult: BillingResult,
        skuDetailsList: List<ProductDetails>
    ) {
        // A cancelled subscriber gets no value, completion or error.
        if (emitter.isCancelled) {
            return
        }

        // Which codes count as success is decided by the inherited isResponseOk.
        if (query.isResponseOk(billingResult.responseCode)) {
            emitter.onNext(skuDetailsList)
            emitter.onComplete()
        } else {
            emitter.onError(
                BillingException.create(
                    billingResult.responseCode
                )
            )
        }
    }
}
