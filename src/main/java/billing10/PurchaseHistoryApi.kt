/*
 * Declares an asynchronous query for purchase history records of one product type.
 */
package billing10

import com.android.billingclient.api.PurchaseHistoryRecord
import io.reactivex.rxjava3.core.Single

interface PurchaseHistoryApi {
    fun queryHistory(type: String): Single<List<PurchaseHistoryRecord>>
}
