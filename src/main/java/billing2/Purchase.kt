/*
 * Gives a purchase's product id by taking the first entry of its products list.
 */
package billing2

import androidx.annotation.CheckResult
import com.android.billingclient.api.Purchase

@get:CheckResult
internal val Purchase.productId: String
    get() {
        return products[0]
    }
