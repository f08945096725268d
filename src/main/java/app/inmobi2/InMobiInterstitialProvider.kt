/*
 * Turns a price floor and placement id pair into a Single that loads one InMobi interstitial. A
 * missing pair fails at once without touching the SDK. Otherwise a listener resolves the Single
 * with either a Failure carrying the SDK status message or a Success wrapping an
 * InMobiInterstitialAd, along with impression data and a show logger. Load failures are emitted
 * through onSuccess as Failure values rather than as errors, so subscribers receive an AdResult in
 * both cases.
 */
package app.inmobi2

import ads.bidding.AdResult
import ads.inmobi2.InMobiProviderDi
import ads.interstitial.dalvavel.BaseInterstitialDalvaVel
import ads.interstitial.dalvavel.InterstitialDalvaVelParams
import ads.solrorel.DalvaVelConfig as DalvaVelLog
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.interstitial.Interstitial
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import impression.AdImpression
import interstitial.analytics.InterstitialShowLogger
import io.reactivex.rxjava3.core.Single as x_2

internal class InMobiInterstitialProvider(di: InMobiProviderDi) :
    BaseInterstitialDalvaVel<Long, InMobiDalvaVelAdapter>(di.inMobiBidProvider, di.calendar) {

    private val analytics = di.loggingDependencies

    override fun requestBid(
        pair: Pair<Double, Long>?,
        params: InterstitialDalvaVelParams,
        timeout: Long
    ): x_2<AdResult<Interstitial>> {
        // A null pair yields a Failure with an empty placement, since there is no placement id to
        // report.
        val bid: Pair<Double, Long> = pair
            ?: return x_2.just(AdResult.Failure(adNetwork, "", "Unable to serve ad due to missing adUnit."))
        val (priceFloor, placementId) = bid

        DalvaVelLog.logInfo("[InMobiInterstitial] process request with priceFloor $priceFloor & placementId: $placementId")

        return x_2.create { emitter ->

            val adListener = object : InterstitialAdEventListener() {
                override fun onAdLoadFailed(
                    inInterstitial: InMobiInterstitial,
                    status: InMobiAdRequestStatus
                ) {
                    // Callbacks that arrive after the subscriber has disposed are dropped instead
                    // of being emitted.
                    if (emitter.isDisposed) return
                    emitter.onSuccess(AdResult.Failure(adNetwork, placementId.toString(), status.message))
                }

                override fun onAdLoadSucceeded(
                    inInterstitial: InMobiInterstitial,
                    adMetaInfo: AdMetaInfo
                ) {
                    if (emitter.isDisposed) return

                    // Revenue is the price floor the bid was placed at; loadedAt takes the timeout
                    // argument, and shownAt takes the clock reading at load time.
                    val impression = AdImpression(
                        adType = adType,
                        id = params.impressionId,
                        revenue = priceFloor,
                        loadedAt = timeout,
                        shownAt = calendar.currentTimeMillis,
                        network = AdNetwork.INMOBI_DALVAVEL,
                        networkPlacement = placementId.toString(),
                        creativeId = adMetaInfo.creativeID
                    )
                    val logger = InterstitialShowLogger(
                        impression,
                        analytics
                    )

                    // The Success carries the base-class priority next to the price floor and
                    // wraps the SDK instance handed to this callback.
                    val result: AdResult<Interstitial> = AdResult.Success(
                        adNetwork,
                        placementId.toString(),
                        priceFloor,
                        priority,
                        InMobiInterstitialAd(
                            impression,
                            logger,
                            inInterstitial
                        )
                    )

                    emitter.onSuccess(result)
                }
            }

            // Loading starts inside create, so nothing is requested until subscription, and each
            // subscription loads a fresh interstitial.
            InMobiInterstitial(params.activity, placementId, adListener).load()
        }
    }
}
