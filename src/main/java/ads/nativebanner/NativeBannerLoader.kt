/*
 * Loads one AdMob native ad per bid request and turns it into a banner result. requestBid fails at
 * once without an ad unit or a registered container position. Otherwise it returns a Single that
 * builds an AdLoader around a fresh AdListenerProxy. LoadListener emits a Failure on load errors,
 * and AdLoadedListener emits a Success holding a NativeBannerAdapter, which then owns the proxy.
 */
package ads.nativebanner

import app.banner.analytics.BannerImpressionReporter
import fentara.RalneLiaDelegate
import android.os.Bundle
import com.lorrafen.ads.AdNetwork
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import ads.bannerpostbid.BannerDalvaVelAdapterBase
import ads.bannerpostbid.BannerDalvaVelParams
import ads.bidding.AdResult
import ads.solrorel.DalvaVelConfig
import app.dependencies.AdDependencies
import impression.AdImpression
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter as AdSession
import privacy.AdMobExtras
import banner4.BannerAd
import banner4.BannerContainer
import banner4.BannerPosition

/**
 * Fetch AdMob native ad and handle loaded and error callbacks.
 */
internal class NativeBannerLoader(
    di: RalneLiaDelegate
) : BannerDalvaVelAdapterBase<String, AdMobNativeDalvaVelAdapter>(di.ralneLiaProvider, di.calendar) {

    /**
     * Kept as AdDependencies for the impression reporter built in AdLoadedListener.
     */
    private val adConfig: AdDependencies = di

    /**
     * Each request gets a new bundle holding the current privacy extras from AdMobExtras, attached
     * as AdMob adapter network extras.
     */
    private fun createAdRequest(): AdRequest {
        val adRequestBuilder = AdRequest.Builder()
        val extras = Bundle()
        val privacy = AdMobExtras.getExtras()
        extras.putAll(privacy)
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        return adRequestBuilder.build()
    }

    override fun requestBid(
        price: Pair<Double, String>?,
        params: BannerDalvaVelParams,
        startedAt: Long
    ): Single<AdResult<BannerAd>> {
        // The pair holds the price floor first and the ad unit second. Without it there is nothing
        // to request, so the failure carries an empty ad unit.
        if (price == null) {
            return Single.just(
                AdResult.Failure(
                    adNetwork,
                    "",
                    "Unable to serve ad due to missing adUnit."
                )
            )
        }

        val (priceFloor, adUnit) = price
        DalvaVelConfig.logInfo("[AdMobNativeBanner] process request with priceFloor $priceFloor & adUnit: $adUnit")

        // A local copy keeps one container for the whole request. A missing container and a
        // missing position both end in the same Not registered failure.
        val container = container
        val position = container?.bannerPosition
        if (position == null) {
            return Single.just(
                AdResult.Failure(
                    adNetwork,
                    "",
                    "Not registered."
                )
            )
        }

        val context = container.getContext()
        // Each subscription builds its own loader, proxy and dispose flag. The flag starts true
        // because until an ad is handed to an adapter, cancelling must detach the load listener.
        return Single.create { emitter ->
            val dispose = AtomicBoolean(true)

            // Before the ad loads, the proxy forwards only to LoadListener, so only load failures
            // produce emissions through it.
            val adListener = AdListenerProxy()
            val loadListener = LoadListener(this, adUnit, emitter)
            adListener.delegate = loadListener

            val builder = AdLoader.Builder(context, adUnit)
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .setRequestMultipleImages(false)
                        .build()
                )
                .forNativeAd(
                    AdLoadedListener(
                        emitter,
                        this,
                        params,
                        priceFloor,
                        startedAt,
                        adUnit,
                        position,
                        dispose,
                        container,
                        adListener
                    )
                )
                .withAdListener(adListener)
                .build()

            // After a successful load, dispose is false and the adapter owns the proxy, so
            // cancelling then leaves its click and impression callbacks in place.
            emitter.setCancellable {
                if (dispose.get()) {
                    adListener.delegate = null
                }
            }

            builder.loadAd(createAdRequest())
        }
    }

    /**
     * Listener for ad load errors.
     */
    internal class LoadListener(
        private val loader: NativeBannerLoader,
        private val adUnitId: String,
        private val emitter: AdSession<AdResult<BannerAd>>
    ) : AdListener() {
        /**
         * The error is reported in its string form through onSuccess, so the Single completes
         * normally with a Failure value.
         */
        override fun onAdFailedToLoad(error: LoadAdError) {
            emitter.onSuccess(
                AdResult.Failure(
                    loader.adNetwork,
                    adUnit = adUnitId,
                    error = "$error"
                )
            )
        }
    }

    /**
     * Listener for loaded ads.
     */
    internal class AdLoadedListener(
        private val emitter: AdSession<AdResult<BannerAd>>,
        private val loader: NativeBannerLoader,
        private val params: BannerDalvaVelParams,
        private val price: Double,
        private val loadedAt: Long,
        private val adUnitId: String,
        private val position: BannerPosition,
        private val dispose: AtomicBoolean,
        private val bannerContainer: BannerContainer,
        private val adListenerProxy: AdListenerProxy
    ) : NativeAd.OnNativeAdLoadedListener {
        /**
         * If the subscriber is already gone, the ad is destroyed right away and nothing is
         * emitted.
         */
        override fun onNativeAdLoaded(nativeAd: NativeAd) {
            if (emitter.isDisposed) {
                nativeAd.destroy()
                return
            }

            // loadedAt receives the request start time from requestBid, and shownAt is read from
            // the clock when the ad arrives. The response id may be null.
            val impressionData = AdImpression(
                loader.adType,
                params.impressionId,
                price,
                loadedAt,
                shownAt = loader.calendar.currentTimeMillis,
                loader.adNetwork,
                adUnitId,
                nativeAd.responseInfo?.responseId
            )

            // Assumes this loader's provider is an AdMobNativeDalvaVelAdapter. Any other type
            // throws ClassCastException here.
            val provider: AdMobNativeDalvaVelAdapter =
                loader.provider as AdMobNativeDalvaVelAdapter
            val impressionReporter = BannerImpressionReporter(
                impressionData,
                position,
                params.placement,
                di = loader.adConfig
            )

            // Cleared before the adapter is built, because the adapter's init takes over the proxy
            // delegate and cancellation must no longer touch it.
            dispose.set(false)
            val config = provider.adUnitSet
            // template and isSmart come from the provider's current native config, and isSmart
            // becomes the adapter's full-width flag.
            val adapter = NativeBannerAdapter(
                config.template,
                impressionData,
                impressionReporter,
                bannerContainer,
                nativeAd,
                adListenerProxy,
                config.isSmart
            )

            emitter.onSuccess(
                AdResult.Success(
                    loader.provider.adNetwork,
                    adUnitId,
                    price,
                    loader.priority,
                    adapter
                )
            )
        }
    }
}
