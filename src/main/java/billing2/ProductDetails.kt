/*
 * Extension helpers that read an offer token and the raw JSON from ProductDetails.
 */
package billing2

import androidx.annotation.CheckResult
import com.android.billingclient.api.ProductDetails

@get:CheckResult
internal val ProductDetails.offerToken: String
    get(){
        // Uses only the first subscription offer, and gives an empty string when there are no
        // subscription offer details.
        return subscriptionOfferDetails?.get(0)?.offerToken ?: ""
    }

/**
 * Raw JSON cut out of the ProductDetails string representation.
 */
@get:CheckResult
internal val ProductDetails.jsonString: String
    get(){
        val startIndex = toString().indexOf("jsonString='")
        val endIndex = toString().indexOf('\'', startIndex + 13)
        return if(startIndex != -1 && endIndex != -1) {
            // Adding 12 skips the 12-character prefix jsonString=' so that only the text up to the
            // closing quote is returned.
            toString().substring(startIndex + 12, endIndex)
        }else{
            ""
        }
    }
