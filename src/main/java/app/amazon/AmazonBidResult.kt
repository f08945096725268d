package app.amazon

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdResponse

/**
 * One answer of an Amazon bid request: the response, or the error.
 */
sealed class AmazonBidResult {

    data class AmazonBidSuccess(val response: DTBAdResponse) : AmazonBidResult()

    data class AmazonBidError(val error: AdError) : AmazonBidResult()
}
