/*
 * Loads Play Billing product details by grouping the requested ids by the product type stored in
 * PurchaseStorage. It runs one ProductDetailsQuery per type against the billing client stream, and
 * mixed requests merge the in-app and subscription results.
 */
package billing7

import billing5.PurchaseStorage
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

internal class BillingProductRepository(
    private val settings: PurchaseStorage,
    private val clientFlowable: Flowable<BillingClient>
) : ProductDetailsRepository {

    /**
     * For each client the stream emits, the query's flowable runs; firstOrError keeps the first
     * list and fails with NoSuchElementException if nothing is emitted.
     */
    override fun getProductDetails(
        productIds: List<String>,
        type: String
    ): Single<List<ProductDetails>> =
        Flowable.just(
            ProductDetailsQuery(
                productIds,
                type
            )
        )
            .flatMap { detailsQuery ->
                clientFlowable.flatMap(detailsQuery::toFlowable)
            }
            .firstOrError()

    override fun getProductDetailsForIds(productIds: List<String>): Single<List<ProductDetails>> {

        val subsIds = mutableListOf<String>()
        val inAppIds = mutableListOf<String>()

        productIds.forEach { productId ->
            with(settings) {
                // Any id whose stored type is not SUBS, an unknown one included, is queried as
                // in-app.
                if (BillingClient.ProductType.SUBS == getProductType(
                        productId
                    )
                ) {
                    subsIds.add(productId)
                } else {
                    inAppIds.add(productId)
                }
            }
        }

        return when {
            subsIds.isNotEmpty() && inAppIds.isNotEmpty() -> {
                // Results come in-app first, then subscriptions: with subs id "a" and in-app id
                // "b" the list is [b, a]. An empty id list falls to the else branch and queries
                // in-app with no products.
                Single.zip(
                    getProductDetails(
                        inAppIds,
                        BillingClient.ProductType.INAPP
                    ),
                    getProductDetails(
                        subsIds,
                        BillingClient.ProductType.SUBS
                    )
                ) { orders1, orders2 ->
                    orders1 + orders2
                }
            }
            subsIds.isNotEmpty() -> {
                getProductDetails(
                    subsIds,
                    BillingClient.ProductType.SUBS
                )
            }
            else -> {
                getProductDetails(
                    inAppIds,
                    BillingClient.ProductType.INAPP
                )
            }
        }
    }

    operator fun get(productId: String): Single<ProductDetails> =
        get(
            productId,
            settings.getProductType(productId)
        )

    operator fun get(productId: String, type: String): Single<ProductDetails> =
        getProductDetails(
            listOf(productId),
            type
        ).map { list -> list.first() }
}
