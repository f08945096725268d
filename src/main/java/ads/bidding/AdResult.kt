package ads.bidding

import com.lorrafen.ads.AdNetwork

/**
 * One network's answer to a bid or load request for an ad unit: a priced ad, or the reason there
 * is none.
 */
sealed class AdResult<out T>(val adNetwork: AdNetwork, val adUnit: String) {

    class Success<out T>(
        adNetwork: AdNetwork,
        adUnitId: String,
        val price: Double,
        val priority: Int,
        val ad: T,
    ) : AdResult<T>(adNetwork, adUnitId)

    class Failure<out T>(
        adNetwork: AdNetwork,
        adUnitId: String,
        val error: String?,
    ) : AdResult<T>(adNetwork, adUnitId)
}
