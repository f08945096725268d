/*
 * Fetches one Amazon bid at a time for MAX banners and passes it to a later banner request as
 * local extra parameters. attachBid is the entry point: with a stored result it applies that
 * result and discards it, so each bid goes to at most one view. Without a stored result it starts
 * a fetch through loadBid, and that result serves a later call. Together, bidJob and bidResult
 * allow at most one fetch in flight and one result waiting.
 */
package maxbanner

import ads.amazon.AmazonMaxConfig
import amazon.AmazonLog
import app.amazon.AmazonBidResult
import app.amazon.AmazonWrapper
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy

internal class AmazonBannerBidder(
   private val amazonWrapper: AmazonWrapper
) {

    private var bidJob: Disposable? = null
    private var bidResult: AmazonBidResult? = null

    private fun getBidConfig(): AmazonMaxConfig = amazonWrapper.config.maxBannerConfig

    private fun loadBid() {
        // The server config is read on every call, so disabling it stops new fetches, but
        // attachBid can still apply a result that is already stored.
        if (!getBidConfig().isEnabled) {
            AmazonLog.logFine("[MaxAmazonBanner] load bid failed: disabled on server")
            return
        }

        if (bidJob != null) {
            AmazonLog.logFine("[MaxAmazonBanner] load bid failed: already loading")
            return
        }

        if (bidResult != null) {
            AmazonLog.logFine("[MaxAmazonBanner] load bid failed: already loaded")
            return
        }

        AmazonLog.logInfo("[MaxAmazonBanner] load bid")
        // firstOrError takes only the first emission, and an empty stream arrives as an error. On
        // error, bidJob is cleared with nothing stored, so the next attachBid retries. A bid error
        // result, by contrast, is stored and later forwarded as amazon_ad_error.
        bidJob = amazonWrapper.loadAd(
            adType = getBidConfig().adType,
            slot = getBidConfig().slotUuid
        ).firstOrError().subscribeBy(
            onError = {
                AmazonLog.logInfo("[MaxAmazonBanner] load bid failed: ${it.message}")
                bidJob = null
            },
            onSuccess = { result ->
                if (result is AmazonBidResult.AmazonBidSuccess) {
                    AmazonLog.logInfo("[MaxAmazonBanner] load bid finished: success")
                } else if (result is AmazonBidResult.AmazonBidError) {
                    AmazonLog.logInfo("[MaxAmazonBanner] load bid finished: ${result.error.message}")
                }
                bidResult = result
                bidJob = null
            }
        )
    }

    private fun applyBidExtras(adView: PooledBannerView) {
        AmazonLog.logInfo("[MaxAmazonBanner] setting applovin extra param")
        bidResult?.let { bid ->
            when (bid) {
                is AmazonBidResult.AmazonBidSuccess -> {
                    adView.setLocalExtraParameter(
                        "amazon_ad_response",
                        bid.response
                    )
                }
                is AmazonBidResult.AmazonBidError -> {
                    adView.setLocalExtraParameter(
                        "amazon_ad_error",
                        bid.error
                    )
                }
            }
        }
    }

    fun attachBid(adView: PooledBannerView) {
        if (bidResult != null) {
            applyBidExtras(adView)
            bidResult = null
        } else {
            loadBid()
        }
    }
}
