/*
 * Supplies the subscribe logic for an Observable of Amazon bid results and also serves as its
 * disposal handle. On subscribe it waits for the wrapper to report initialization, then follows
 * consent updates and sends a new bid request each time the CCPA string changes. Both successful
 * and failed bids reach subscribers as onNext values. Disposing ends the consent subscription held
 * in the composite.
 */
package app.amazon

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import consent6.ConsentFacade
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * AmazonBidSource builds bid requests for AmazonAdService and prepares the response callback.
 */
internal class AmazonBidSource(
    private val consentApi: ConsentFacade,
    private val adSize: DTBAdSize,
    private val amazonWrapper: AmazonWrapper
) : ObservableOnSubscribe<AmazonBidResult>, Disposable {

    private val disposables = CompositeDisposable()

    override fun subscribe(emitter: ObservableEmitter<AmazonBidResult>) {
        // Registering itself means that downstream disposal runs dispose() and stops the consent
        // subscription.
        emitter.setDisposable(this)
        requestBids(emitter)
    }

    /**
     * Builds a bid request for AmazonAdService on each new US privacy string
     */
    private fun requestBids(emitter: ObservableEmitter<AmazonBidResult>) {
        // Bridges onInitialized into a Completable, so consent is observed only after
        // initialization completes, and an initialization error skips it.
        val initialized = Completable.create { e -> amazonWrapper.onInitialized.subscribe(e::onComplete, e::onError) }
        // A null CCPA string becomes empty, so a null emission followed by an empty one triggers
        // only one request.
        val disposable = initialized
            .andThen(consentApi.consentAdsObservable())
            .map { consentStatus ->
                consentStatus.ccpaString.orEmpty()
            }
            .distinctUntilChanged()
            .subscribe { usPrivacyString ->
                // Create Amazon bid request
                val request = DTBAdRequest().apply {
                    putCustomTarget("us_privacy", usPrivacyString)
                    setSizes(adSize)
                }
                // The emitter drops results that arrive after downstream disposal.
                request.loadAd(object : DTBAdCallback {
                    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                        emitter.onNext(AmazonBidResult.AmazonBidSuccess(dtbAdResponse))
                    }

                    override fun onFailure(adError: AdError) {
                        emitter.onNext(AmazonBidResult.AmazonBidError(adError))
                    }
                })
            }
        // If the source was already disposed, CompositeDisposable disposes this subscription
        // immediately.
        disposables.add(disposable)
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun isDisposed(): Boolean {
        return disposables.isDisposed
    }
}
