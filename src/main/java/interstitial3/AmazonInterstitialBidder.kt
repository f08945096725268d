/*
 * Keeps at most one Amazon bid for MAX interstitials, using two nullable fields: one for the
 * request in flight and one for an unconsumed result. attachBid either hands a stored result to
 * the interstitial as local extra parameters and clears it, or starts a new request when nothing
 * is stored. Because a request is started only when no result is waiting, the interstitial that
 * triggers a request loads without a bid, and a later call receives it. Each result is applied to
 * one interstitial only.
 */
package interstitial3

import ads.amazon.AmazonMaxConfig
import ads.module.EasyAdsModule
import app.amazon.AmazonBidResult
import app.amazon.AmazonWrapper
import app.bidding.BidLauncher
import io.reactivex.rxjava3.disposables.Disposable as Subscription
import com.applovin.mediation.ads.MaxInterstitialAd

internal class AmazonInterstitialBidder(private val amazonWrapper: AmazonWrapper) {

    /**
     * Read through on each access, so config changes take effect for the next bid check.
     */
    private val bidConfig: AmazonMaxConfig
        get() = amazonWrapper.config.maxInterstitialConfig

    private var bidRequest: Subscription? = null

    private var bidResponse: AmazonBidResult? = null

    /**
     * The checks run in a fixed order: a disabled config first, then a request in flight, then an
     * unconsumed result. A skipped load only logs.
     */
    private fun loadBid() {
        when {
            !bidConfig.isEnabled -> EasyAdsModule.logFine(
                "[MaxAmazonInter] load bid failed: disabled on server"
            )
            bidRequest != null -> EasyAdsModule.logFine(
                "[MaxAmazonInter] load bid failed: already loading"
            )
            bidResponse != null -> EasyAdsModule.logFine(
                "[MaxAmazonInter] load bid failed: already loaded"
            )
            else -> {
                EasyAdsModule.logInfo("[MaxAmazonInter] load bid")

                // The stored request is cleared once the result arrives, so the next show can bid again.
                bidRequest = BidLauncher.launch(
                    single = amazonWrapper.loadAd(bidConfig.adType, bidConfig.slotUuid).firstOrError(),
                    onError = {
                        bidRequest = null
                        EasyAdsModule.logInfo(
                            "[MaxAmazonInter] load bid failed: ${it.message}"
                        )
                    },
                    onSuccess = {
                        bidRequest = null
                        EasyAdsModule.logInfo("[MaxAmazonInter] load bid finished: $it")
                        bidResponse = it
                    }
                )
            }
        }
    }

    private fun applyBidExtras(interstitial: MaxInterstitialAd) {
        EasyAdsModule.logInfo("[MaxAmazonInter] setting applovin extra param")

        // An error result is forwarded too, under its own key, instead of being dropped.
        bidResponse?.let { result ->
            when (result) {
                is AmazonBidResult.AmazonBidSuccess -> interstitial.setLocalExtraParameter(
                    "amazon_ad_response",
                    result.response
                )
                is AmazonBidResult.AmazonBidError -> interstitial.setLocalExtraParameter(
                    "amazon_ad_error",
                    result.error
                )
            }
        }
    }

    fun attachBid(interstitial: MaxInterstitialAd) {
        if (bidResponse != null) {
            applyBidExtras(interstitial)
            // Cleared after applying, so one result is never attached to two interstitials. The
            // next call with nothing stored starts a new request.
            bidResponse = null
        } else {
            loadBid()
        }
    }
}
