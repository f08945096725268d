/*
 * Lets callers check whether a billing call succeeded; true only for response code OK.
 */
package billing2

import androidx.annotation.CheckResult
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult

@get:CheckResult
internal val BillingResult.isSuccess: Boolean
    get() {
        return responseCode == BillingResponseCode.OK
    }
