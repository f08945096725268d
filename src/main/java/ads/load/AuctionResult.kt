/*
 * Holds the outcome of an ad auction: either the winning ad, whose toString shows its network in
 * upper case, or a failure with a reason string.
 */
package ads.load

import banner4.BannerAd
import com.lorrafen.ads.controller.interstitial.Interstitial
import com.lorrafen.ads.controller.rewarded.RewardedController

sealed class AuctionResult<out AdT> {
    data class Success<AdT : Any>(val ad: AdT) : AuctionResult<AdT>() {
        override fun toString(): String = "Success: $networkName"

        /**
         * Ad types other than the three listed show as UNKNOWN.
         */
        private val networkName: String
            get() = when (ad) {
                is BannerAd -> ad.impressionData.network.value.uppercase()
                is Interstitial -> ad.impressionData.network.value.uppercase()
                is RewardedController -> ad.getImpressionData().network.value.uppercase()
                else -> "UNKNOWN"
            }
    }

    /**
     * Error is one of TIMEOUT, NO_FILL, ERROR or DISABLED.
     */
    data class Fail(val error: String) : AuctionResult<Nothing>()
}
