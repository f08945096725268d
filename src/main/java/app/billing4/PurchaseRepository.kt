/*
 * Fetches purchases by running one PurchaseQuery per product type against the client stream and
 * merging the two results into one list.
 */
package app.billing4

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

class PurchaseRepository(
    private val clientFlowable: Flowable<BillingClient>
) : PurchasesSource {
    override fun getPurchases(): Single<List<Purchase>> {
        val inapp = queryPurchases(type = BillingClient.ProductType.INAPP)
        val subcription = queryPurchases(type = BillingClient.ProductType.SUBS)
        // zip waits for both queries, puts in-app purchases ahead of subscriptions, and fails if
        // either query fails.
        return Single.zip(inapp, subcription) { i, s ->
            i + s
        }
    }

    fun queryPurchases(
        type: String
    ): Single<List<Purchase>> {
        // firstOrError keeps only the first emitted list and fails when the client stream
        // completes without emitting.
        return Flowable.just(
            PurchaseQuery(type = type)
        ).flatMap { action ->
            clientFlowable.flatMap(action::toFlowable)
        }.firstOrError()
    }
}
