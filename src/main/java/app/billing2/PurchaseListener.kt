package app.billing2

import com.android.billingclient.api.Purchase

/**
 * Receives the verified purchases of each update or restore.
 */
interface PurchaseListener {
    fun onPurchasesUpdated2(purchases: List<Purchase>)
}
