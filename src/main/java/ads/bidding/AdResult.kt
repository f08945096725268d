package ads.bidding

import com.lorrafen.ads.AdNetwork

/** The answer of one post-bid adapter to one bid request: a loaded ad at a price, or why not. */
sealed class AdResult<T> {
    abstract val adNetwork: AdNetwork
    abstract val adUnit: String

    class Success<T>(
        override val adNetwork: AdNetwork,
        override val adUnit: String,
        val price: Double,
        val priority: Int,
        val ad: T
    ) : AdResult<T>() {
        override fun toString() = "Success($adNetwork, $adUnit, price=$price, priority=$priority)"
    }

    class Failure<T>(
        override val adNetwork: AdNetwork,
        override val adUnit: String,
        val error: String
    ) : AdResult<T>() {
        override fun toString() = "Failure($adNetwork, $adUnit, $error)"
    }
}
