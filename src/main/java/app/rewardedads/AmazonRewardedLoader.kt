/*
 * Fetches an Amazon bid for the rewarded slot and attaches it to a MaxRewardedAd as a local extra
 * parameter. applyBid is the only public entry: if a result is stored it applies it and clears it,
 * so each bid is used once; if not, it starts a fetch whose result is used by the next call, not
 * the current one. bidJob and bidResult are the shared state that stops fetches from overlapping
 * or repeating.
 */
package app.rewardedads

import ads.amazon.AmazonMaxConfig
import ads.module.EasyAdsModule as AdsLog
import app.amazon.AmazonBidResult
import app.amazon.AmazonWrapper
import com.applovin.mediation.ads.MaxRewardedAd
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy

internal class AmazonRewardedLoader(
    private val amazonWrapper: AmazonWrapper
) {

    private var bidResult: AmazonBidResult? = null

    private var bidJob: Disposable? = null

    /**
     * Read again on each access, so config changes apply to the next fetch.
     */
    private val bidConfig: AmazonMaxConfig
        get() = amazonWrapper.config.maxRewardedConfig

    private fun loadBid() {
        if (bidConfig.isEnabled.not()) {
            AdsLog.logFine("[MaxAmazonRewarded] load bid failed: disabled on server")
            return
        }

        // Non-null while a fetch is in flight; both callbacks set it back to null.
        if (bidJob != null) {
            AdsLog.logFine("[MaxAmazonRewarded] load bid failed: already loading")
            return
        }

        if (bidResult != null) {
            AdsLog.logFine("[MaxAmazonRewarded] load bid failed: already loaded")
            return
        }

        AdsLog.logInfo("[MaxAmazonRewarded] load bid")

        // firstOrError takes only the first emission, and a stream that completes empty goes to
        // onError. No scheduler is set here, so the callbacks run on the thread the wrapper emits
        // on.
        bidJob = amazonWrapper.loadAd(
            adType = bidConfig.adType,
            slot = bidConfig.slotUuid
        ).firstOrError()
            .subscribeBy(
                onError = { error ->
                    bidJob = null
                    AdsLog.logInfo("[MaxAmazonRewarded] load bid failed: ${error.message}")
                },
                onSuccess = { result ->
                    bidJob = null
                    AdsLog.logInfo("[MaxAmazonRewarded] load bid finished: $result")
                    bidResult = result
                }
            )
    }

    private fun applyBidParameters(rewarded: MaxRewardedAd) {
        AdsLog.logInfo("[MaxAmazonRewarded] setting applovin extra param")
        // With no result nothing is set; a success sets only the response key, and an error sets
        // only the error key.
        bidResult?.let { result ->
            when (result) {
                is AmazonBidResult.AmazonBidSuccess -> {
                    rewarded.setLocalExtraParameter("amazon_ad_response", result.response)
                }

                is AmazonBidResult.AmazonBidError -> {
                    rewarded.setLocalExtraParameter("amazon_ad_error", result.error)
                }
            }
        }
    }

    /**
     * Example: the first call finds no result and starts a fetch; after it succeeds, the second
     * call applies the bid and clears it; the third call starts a new fetch.
     */
    fun applyBid(rewarded: MaxRewardedAd) {
        if (bidResult != null) {
            applyBidParameters(rewarded)
            bidResult = null
        } else {
            loadBid()
        }
    }
}
