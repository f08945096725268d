/*
 * Contract for asynchronously getting the combined list of purchases once.
 */
package app.billing4

import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.core.Single

interface PurchasesSource {
    fun getPurchases(): Single<List<Purchase>>
}
