/*
 * Decides whether a Play Billing purchase is genuine by checking its signed JSON against the
 * public key. Any exception is logged and counts as invalid.
 */
package billing4

import android.content.Context
import app.ext.isDebuggable
import billing3.BillingModule
import com.android.billingclient.api.Purchase

internal class PurchaseValidator(
    private val context: Context,
    private val publicKey: String
) {

    fun isPurchaseValid(purchase: Purchase): Boolean {
        // The static test product skips signature checks, but only in debuggable builds.
        if (purchase.products.contains("android.test.purchased") && context.isDebuggable) {
            return true
        }

        return try {
            SignatureVerifier.verify(publicKey, purchase.originalJson, purchase.signature)
        } catch (throwable: Throwable) {
            BillingModule.logSevereThrowable("Got an exception trying to validate a purchase", throwable)
            false
        }
    }

}
