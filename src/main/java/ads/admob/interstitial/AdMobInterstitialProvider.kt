/*
 * Turns a price floor and ad unit pair into a Single that loads an AdMob interstitial and emits
 * one AdResult. requestBid checks the pair and defers the work into Single.create. There,
 * loadInterstitial builds the load callback and wraps it in a ProxyAdLoadCallback so that disposal
 * can cut it off, then starts the SDK load. A loaded ad is packaged with impression data and a
 * show logger into an AdMobInterstitial. Load errors become Failure values rather than error
 * signals.
 */
package ads.admob.interstitial

import ads.bidding.AdResult
import ads.interstitial.dalvavel.BaseInterstitialDalvaVel
import ads.interstitial.dalvavel.InterstitialDalvaVelParams
import ads.solrorel.DalvaVelConfig as DalvaVelLog
import app.admob.brivitra.RalneLiaDi
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.interstitial.Interstitial
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import impression.AdImpression
import interstitial.analytics.InterstitialShowLogger
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import privacy.AdMobExtras

internal class AdMobInterstitialProvider(
    di: RalneLiaDi,
) : BaseInterstitialDalvaVel<String, AdMobInterstitialFactory>(
    provider = di.ralneLiaProvider,
    calendar = di.calendar,
) {

    private val adMobConfig = di.loggingDependencies

    override fun requestBid(
        price: Pair<Double, String>?,
        params: InterstitialDalvaVelParams,
        timeoutMs: Long
    ): Single<AdResult<Interstitial>> {
        // A null pair yields an immediate Failure with an empty ad unit instead of an error, so
        // subscribers still receive an AdResult.
        if (price == null) {
            return Single.just(
                AdResult.Failure(
                    adNetwork,
                    "",
                    "Unable to serve ad due to missing adUnit."
                )
            )
        }

        // The pair is read as price first and ad unit second; the destructured price shadows the
        // parameter from here on.
        val (price, adUnitId) = price

        DalvaVelLog.logFine("[AdMobInter] process request with priceFloor $price & adUnit: $adUnitId")
        // Nothing loads until subscription, and each subscriber starts its own SDK load.
        return Single.create { emitter ->
            loadInterstitial(
                params,
                adUnitId,
                price,
                timeoutMs,
                emitter
            )
        }
    }

    private fun loadInterstitial(
        params: InterstitialDalvaVelParams,
        adUnitId: String,
        price: Double,
        timeoutMs: Long,
        emitter: SingleEmitter<AdResult<Interstitial>>
    ) {

        val listener =
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Load errors are emitted through onSuccess as Failure results, so this Single
                    // does not terminate with an error on a failed load.
                    emitter.onSuccess(AdResult.Failure(adNetwork, adUnitId, loadAdError.message))
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {

                    val impressionData = AdImpression(
                        adType = adType,
                        id = params.impressionId,
                        revenue = price,
                        loadedAt = timeoutMs,
                        shownAt = calendar.currentTimeMillis,
                        network = AdNetwork.ADMOB_DALVAVEL,
                        networkPlacement = adUnitId,
                        creativeId = interstitialAd.responseInfo.responseId
                    )
                    val showLogger = InterstitialShowLogger(impressionData, adMobConfig)

                    // The network on the result comes from the factory held as provider, while the
                    // impression records the fixed ADMOB_DALVAVEL network.
                    emitter.onSuccess(
                        AdResult.Success(
                            adNetwork = adNetworkInfo.adNetwork,
                            adUnit = adUnitId,
                            price = price,
                            priority = priority,
                            ad = AdMobInterstitial(
                                impressionData = impressionData,
                                logger = showLogger,
                                interstitial = interstitialAd
                            )
                        )
                    )
                }
            }
        // On disposal the proxy's listener is set to null, so a load that finishes afterwards
        // reaches neither callback nor emitter.
        val proxyListener = ProxyAdLoadCallback(listener).also {
            emitter.setCancellable { it.listener = null }
        }
        val request = AdMobExtras.applyExtras(AdRequest.Builder()).build()
        InterstitialAd.load(params.activity, adUnitId, request, proxyListener)
    }

    /**
     * Casts the provider given to the base class; if that provider is not an
     * AdMobInterstitialFactory, the cast throws ClassCastException.
     */
    private val AdMobInterstitialProvider.adNetworkInfo: AdMobInterstitialFactory
        get() = this.provider as AdMobInterstitialFactory

}
