/*
 * Turns Play Billing response codes into fixed English descriptions.
 */
package billing.play

import com.android.billingclient.api.BillingClient.BillingResponseCode

/**
 * A stateless singleton, so the function can be called without creating an instance.
 */
object BillingResponseMessages {

    /**
     * Each BillingResponseCode constant listed gets its own text. Any other integer falls through
     * to "unknown", so the function never throws. For example, USER_CANCELED gives the
     * back-or-cancel text, while 42 gives "unknown".
     */
    fun describeResponseCode(code: Int): String {
        return when (code) {
            BillingResponseCode.OK -> "Success"
            BillingResponseCode.USER_CANCELED -> "User pressed back or canceled a dialog"
            BillingResponseCode.SERVICE_UNAVAILABLE -> "Network connection is down"
            BillingResponseCode.BILLING_UNAVAILABLE -> "Billing API version is not supported for the type requested"
            BillingResponseCode.ITEM_UNAVAILABLE -> "Requested product is not available for purchase"
            BillingResponseCode.DEVELOPER_ERROR -> "Developer error"
            BillingResponseCode.ERROR -> "Fatal error during the API action"
            BillingResponseCode.ITEM_ALREADY_OWNED -> "Failure to purchase since item is already owned"
            BillingResponseCode.ITEM_NOT_OWNED -> "Failure to consume since item is not owned"
            BillingResponseCode.SERVICE_TIMEOUT -> "The request has reached the maximum timeout before Google Play responds"
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> "Requested feature is not supported by Play Store on the current device"
            BillingResponseCode.SERVICE_DISCONNECTED -> "Play Store service is not connected now - potentially transient state"
            else -> "unknown"
        }
    }
}
