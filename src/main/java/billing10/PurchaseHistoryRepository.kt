/*
 * Answers purchase history queries by running a new PurchaseHistorySource against each billing
 * client the injected Flowable supplies, and returns the first list as a Single.
 */
package billing10

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchaseHistoryRecord
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

internal class PurchaseHistoryRepository(private val clientFlowable: Flowable<BillingClient>) :
    PurchaseHistoryApi {

    override fun queryHistory(
        type: String
    ): Single<List<PurchaseHistoryRecord>> {
        // firstOrError stops the chain after the first list and errors if the stream ends without
        // one.
        return Flowable.just(PurchaseHistorySource(type))
            .flatMap { action ->
                clientFlowable.flatMap { client ->
                    action.toFlowable(client)
                }
            }
            .firstOrError()
    }
}
