/*
 * Loads a BidMachine interstitial as an auction bid and delivers the outcome as a Single.
 * requestBid turns an optional price floor into request values. The companion's loadInterstitial
 * then builds the ad, wires its load callbacks to the emitter and starts loading. A successful
 * load is wrapped in a BidMachineInterstitial with impression data and a show logger, and a failed
 * load is emitted as a failure result. A shared flag decides whether disposing the Single still
 * destroys the ad.
 */
package app.bidmachine

import ads.bidding.AdResult
import ads.interstitial.dalvavel.BaseInterstitialDalvaVel
import ads.brivitra.DalvaVelAwareProvider
import ads.solrorel.DalvaVelConfig as DalvaVelLog
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.interstitial.Interstitial
import impression.AdImpression
import interstitial.analytics.InterstitialShowLogger
import io.bidmachine.PriceFloorParams
import io.bidmachine.interstitial.InterstitialAd
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.interstitial.SimpleInterstitialListener
import io.bidmachine.utils.BMError
import adsutils.scaleDown
import adsutils.scaleUp
import ads.interstitial.dalvavel.InterstitialDalvaVelParams
import io.reactivex.rxjava3.core.SingleEmitter as AdSession
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.atomic.AtomicBoolean

internal class BidMachineInterstitialLoader(
    di: DalvaVelAwareProvider
) : BaseInterstitialDalvaVel<String, BidMachineBidder>(
    di.dalvaVelProvider,
    di.calendar
) {

    private val eventLogger = di.loggingDependencies

    override fun requestBid(
        priceFloor: Pair<Double, String>?,
        params: InterstitialDalvaVelParams,
        timeout: Long
    ): Single<AdResult<Interstitial>> {
        // When there is no floor pair, the request uses a floor of 0.0 and an empty ad unit.
        val floor = priceFloor?.first ?: 0.0
        val adUnit = priceFloor?.second ?: ""

        DalvaVelLog.logInfo("[BidMachineInter] process request with priceFloor $floor")

        // Single.create runs the load on each subscription, so every subscriber starts its own ad
        // load.
        return Single.create { emitter ->
            loadInterstitial(params, floor, this, timeout, adUnit, emitter)
        }
    }

    private companion object {

        fun loadInterstitial(
            params: InterstitialDalvaVelParams,
            priceFloor: Double,
            loader: BidMachineInterstitialLoader,
            timeout: Long,
            adUnit: String,
            emitter: AdSession<AdResult<Interstitial>>
        ) {
            // Stays true while the loader still owns the ad. It is set to false once the ad is
            // handed to a result, so that disposal no longer destroys it.
            val dispose = AtomicBoolean(true)

            val ad = InterstitialAd(params.activity)
            // The floor is converted with scaleUp for the request; onAdLoaded converts the auction
            // price back with scaleDown.
            val request = InterstitialRequest.Builder()
                .setPriceFloorParams(
                    PriceFloorParams()
                        .addPriceFloor(scaleUp(priceFloor))
                )
                .build()

            ad.setListener(object : SimpleInterstitialListener() {
                override fun onAdLoaded(interstitial: InterstitialAd) {
                    // Falls back to the floor when no auction price is reported. For example, a
                    // floor of 0.5 with no auction result gives a revenue of 0.5.
                    val price = (interstitial.auctionResult?.price
                        ?.let { scaleDown(it) } ?: priceFloor)

                    val impressionData = AdImpression(
                        adType = loader.adType,
                        id = params.impressionId,
                        revenue = price,
                        loadedAt = timeout,
                        shownAt = loader.calendar.currentTimeMillis,
                        network = AdNetwork.BIDMACHINE_DALVAVEL,
                        networkPlacement = adUnit,
                        creativeId = interstitial.auctionResult?.creativeId
                    )

                    val logger = InterstitialShowLogger(
                        impressionData = impressionData,
                        di = loader.eventLogger
                    )

                    // The controller takes over both the ad and the request, so destroy and
                    // mediation win or loss notifications go through it from here on.
                    val controller = BidMachineInterstitial(
                        impressionData = impressionData,
                        logger = logger,
                        interstitial = ad,
                        request = request
                    )

                    val result: AdResult<Interstitial> = AdResult.Success(
                        adNetwork = loader.provider.adNetwork,
                        adUnit = adUnit,
                        price = price,
                        priority = loader.priority,
                        ad = controller
                    )

                    // Must be cleared before onSuccess, because RxJava disposes the emitter after
                    // delivery and that runs the cancellable. Otherwise the ad now owned by the
                    // controller would be destroyed at once.
                    dispose.set(false)
                    emitter.onSuccess(result)
                }

                override fun onAdLoadFailed(ad: InterstitialAd, error: BMError) {
                    // Load errors are sent through onSuccess as a Failure value, so subscribers
                    // never see an error signal. The flag stays true, so the disposal after
                    // delivery destroys the failed ad.
                    val result: AdResult<Interstitial> = AdResult.Failure(
                        adNetwork = loader.adNetwork,
                        adUnit = adUnit,
                        error = error.message
                    )
                    emitter.onSuccess(result)
                }
            })

            // Cancelling before delivery detaches the listener and destroys the ad object.
            emitter.setCancellable {
                disposeInterstitial(dispose, ad)
            }

            // Loading starts only after the listener and the cancellation hook are in place.
            ad.load(request)
        }

        /**
         * Detaches and destroys the ad only while the flag is still true.
         */
        fun disposeInterstitial(dispose: AtomicBoolean, interstitial: InterstitialAd) {
            if (dispose.get()) {
                interstitial.setListener(null)
                interstitial.destroy()
            }
        }
    }
}
