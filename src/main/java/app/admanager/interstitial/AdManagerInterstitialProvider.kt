/*
 * Requests an Ad Manager interstitial for a bidding round and turns the SDK load outcome into an
 * AdResult. requestBid fails at once when the price/ad-unit pair is absent. Otherwise it starts
 * AdManagerInterstitialAd.load inside a Single whose emitter goes to AdManagerLoadCallback. That
 * callback emits a Failure on a load error, or a Success carrying an AdManagerInterstitialImpl
 * built with impression data and a show logger. Both outcomes use onSuccess, so a failed load
 * never reaches subscribers as a Single error.
 */
package app.admanager.interstitial

import ads.bidding.AdResult
import ads.interstitial.dalvavel.BaseInterstitialDalvaVel
import ads.interstitial.dalvavel.InterstitialDalvaVelParams
import bidding.BiddingDependencies
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.interstitial.Interstitial
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import impression.AdImpression
import interstitial.analytics.InterstitialShowLogger
import ads.solrorel.DalvaVelConfig as DalvaVelLog
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

internal class AdManagerInterstitialProvider(
    di: BiddingDependencies
) : BaseInterstitialDalvaVel<String, AdManagerWrapperProvider>(
    provider = di.googleAdManagerBidProvider,
    calendar = di.calendar
) {

    private val dalvaVelMetrics = di.loggingDependencies

    override fun requestBid(
        dalvaVelData: Pair<Double, String>?,
        params: InterstitialDalvaVelParams,
        timeoutMs: Long
    ): Single<AdResult<Interstitial>> {
        // A null pair yields an already-completed Failure with an empty ad unit, and no SDK load
        // is started.
        if (dalvaVelData == null) {
            return Single.just(
                AdResult.Failure(
                    adNetwork = adNetwork,
                    adUnit = "",
                    error = "Unable to serve ad due to missing adUnit."
                )
            )
        }

        // The pair is read as (price floor, ad unit id). For example, (1.5, "unit") loads "unit"
        // and later reports 1.5 as both impression revenue and bid price.
        val price = dalvaVelData.first
        val adUnitId = dalvaVelData.second

        DalvaVelLog.logFine("[GoogleAdManagerInterstitial] process request with priceFloor $price & adUnitId: $adUnitId")

        // Loading starts each time the Single is subscribed, not when requestBid is called.
        return Single.create { emitter ->
            AdManagerInterstitialAd.load(
                params.activity,
                adUnitId,
                provider.createRequest(),
                AdManagerLoadCallback(emitter, this, params, price, timeoutMs, adUnitId)
            )
        }
    }

    /**
     * Holds everything needed to build the result, because load callbacks arrive after requestBid
     * has returned.
     */
    private class AdManagerLoadCallback(
        private val emitter: SingleEmitter<AdResult<Interstitial>>,
        private val provider: AdManagerInterstitialProvider,
        private val params: InterstitialDalvaVelParams,
        private val price: Double,
        private val timeMillis: Long,
        private val adUnitId: String
    ) : AdManagerInterstitialAdLoadCallback() {

        override fun onAdFailedToLoad(error: LoadAdError) {
            // A disposed emitter means the subscriber no longer wants a result, so nothing is
            // emitted.
            if (emitter.isDisposed) {
                return
            }

            emitter.onSuccess(
                AdResult.Failure(
                    adNetwork = provider.adNetwork,
                    adUnit = adUnitId,
                    error = error.message
                )
            )
        }

        override fun onAdLoaded(ad: AdManagerInterstitialAd) {
            if (emitter.isDisposed) {
                return
            }

            // shownAt is stamped from the provider calendar when loading completes, and the
            // creative id is the SDK response id.
            val info = AdImpression(
                adType = provider.adType,
                id = params.impressionId,
                revenue = price,
                loadedAt = timeMillis,
                shownAt = provider.calendar.currentTimeMillis,
                network = AdNetwork.GOOGLE_AD_MANAGER_DALVAVEL,
                networkPlacement = adUnitId,
                creativeId = ad.responseInfo.responseId
            )
            val showLogger = InterstitialShowLogger(info, provider.dalvaVelMetrics)

            // The success network comes from the bid provider, while failures use this class's own
            // adNetwork.
            emitter.onSuccess(
                AdResult.Success(
                    adNetwork = provider.provider.adNetwork,
                    adUnit = adUnitId,
                    price = price,
                    priority = provider.priority,
                    ad = AdManagerInterstitialImpl(info, showLogger, ad)
                )
            )
        }
    }
}
