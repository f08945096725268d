/*
 * Acknowledges purchases with the billing library. Each purchase in an update whose original JSON
 * does not carry a true "acknowledged" flag gets its own acknowledge call. That call is sent to
 * the first client the flowable emits, and its response code or failure is only logged.
 */
package app.billing2

import billing3.BillingModule
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.core.Flowable
import org.json.JSONObject

/**
 * Acknowledges each verified purchase that is not acknowledged yet, on the next connected client.
 */
internal class PurchaseAcknowledger(private val clientFlowable: Flowable<BillingClient>) : PurchaseListener {

    override fun onPurchasesUpdated2(purchases: List<Purchase>) {
        // A missing "acknowledged" key reads as false, so such a purchase is acknowledged.
        purchases.filterNot { JSONObject(it.originalJson).optBoolean("acknowledged") }.forEach { purchase ->
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // firstElement completes after one client, so each pass sends every purchase's
            // acknowledgement at most once.
            clientFlowable.firstElement().subscribe({ client ->
                client.acknowledgePurchase(params) { result ->
                    BillingModule.logInfo("Acknowledge ${purchase.purchaseToken}: ${result.responseCode}")
                }
            }, { BillingModule.logWarningThrowable("Acknowledge failed", it) })
        }
    }
}
