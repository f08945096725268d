/*
 * Abstracts a billing connection: connecting and disconnecting, querying purchases and product
 * details as observables, and launching a purchase flow. It also exposes current purchases,
 * connection state and a stream of response codes.
 */
package app.billing5

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.core.Observable as r_2

interface BillingService {
    val purchases: List<Purchase>
    val connectionState : Int
    val responseCode: r_2<Int>

    fun refresh()
    fun connect(): r_2<Int>
    fun disconnect()
    fun endConnection()
    fun queryPurchases(): r_2<List<Purchase>>
    fun queryProductDetails(): r_2<List<ProductDetails>>
    fun launchPurchaseFlow(activity: Activity, productType: String, productIds: ArrayList<String>, offerToken: String)

    companion object HOLDER

}
