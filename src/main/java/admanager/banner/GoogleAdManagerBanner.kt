/*
 * Turns a bid of price floor and ad unit into an asynchronous Ad Manager banner load that emits an
 * AdResult. A missing bid, container or position yields an immediate Failure. Otherwise a new view
 * is configured and loaded. Its listener emits a Success wrapping an AdManagerBannerAd, or a
 * Failure. A shared flag decides whether cancelling the Single destroys the view.
 */
package admanager.banner

import ads.applovin.BannerSizeProvider as AdSizeProvider
import android.view.ViewGroup
import banner4.BannerAd
import app.ads.bidding.BidProviderDelegate
import ads.bannerpostbid.BannerDalvaVelAdapterBase
import ads.bannerpostbid.BannerDalvaVelParams
import ads.bidding.AdResult
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import app.dependencies.AdDependencies
import impression.AdImpression
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.atomic.AtomicBoolean
import app.banner.analytics.BannerImpressionReporter
import ads.solrorel.DalvaVelConfig as DalvaVelLog

internal class GoogleAdManagerBanner(di: BidProviderDelegate) :
    BannerDalvaVelAdapterBase<String, GoogleAdManagerDalvavelProvider>(di.googleAdManagerBidProvider, di.calendar) {

    private val analytics: AdDependencies = di.loggerDi
    private val sizeProvider: AdSizeProvider = di.bannerSizeController

    override fun requestBid(
        bid: Pair<Double, String>?,
        params: BannerDalvaVelParams,
        loadedAt: Long
    ): Single<AdResult<BannerAd>> {
        // The bid pair destructures as price floor first, ad unit id second, for example (1.5,
        // "unit") gives priceFloor 1.5.
        return bid?.let { (priceFloor, adUnitId) ->
            DalvaVelLog.logInfo("[GoogleAdManagerBanner] process request with priceFloor $priceFloor & adUnitId: $adUnitId")
            val _container = container
            val position = _container?.bannerPosition
            // The banner position is needed for the impression reporter, so a container without
            // one is treated like no container.
            if (_container == null || position == null) {
                Single.just(
                    AdResult.Failure(
                        adNetwork = adNetwork,
                        adUnit = adUnitId,
                        error = "Not registered."
                    )
                )
            } else {
                // Load failures are emitted as Failure values through onSuccess, so this Single
                // does not signal errors for them.
                Single.create { emitter ->
                    val context = _container.getContext()
                    val adManagerView = AdManagerAdView(context)
                    adManagerView.setAdSizes(sizeProvider.getAdSize(context, AdProvider.DALVAVEL))
                    adManagerView.adUnitId = adUnitId
                    // Blocking descendant focus keeps the ad's child views from taking focus.
                    adManagerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    // The view is destroyed on cancellation unless it has already been handed over to a loaded ad
                    val destroyPending = AtomicBoolean(true)
                    adManagerView.adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            // The price floor is recorded as the impression revenue, and shownAt
                            // is stamped at load time from the shared calendar.
                            val impression = AdImpression(
                                adType = adType,
                                id = params.impressionId,
                                revenue = priceFloor,
                                loadedAt = loadedAt,
                                shownAt = calendar.currentTimeMillis,
                                network = AdNetwork.GOOGLE_AD_MANAGER_DALVAVEL,
                                networkPlacement = adUnitId,
                                creativeId = adManagerView.responseInfo?.responseId
                            )
                            val logger = BannerImpressionReporter(
                                data = impression,
                                position = position,
                                placement = params.placement,
                                di = analytics
                            )
                            // Cleared before emitting, because the AdManagerBannerAd now owns the
                            // view and a later disposal must not destroy it.
                            destroyPending.set(false)
                            emitter.onSuccess(
                                AdResult.Success(
                                    adNetwork = provider.adNetwork,
                                    adUnit = adUnitId,
                                    price = priceFloor,
                                    priority = priority,
                                    ad = AdManagerBannerAd(
                                        adManagerView = adManagerView,
                                        impressionData = impression,
                                        logger = logger,
                                        bannerContainer = _container
                                    )
                                )
                            )
                        }

                        // The view is not handed over here, so the flag stays true and disposing
                        // the Single afterwards destroys it.
                        override fun onAdFailedToLoad(error: LoadAdError) {
                            emitter.onSuccess(
                                AdResult.Failure(
                                    adNetwork = adNetwork,
                                    adUnit = adUnitId,
                                    error = error.toString()
                                )
                            )
                        }
                    }
                    // If the subscriber disposes before a load succeeds, the view is destroyed;
                    // after a success it is left to the wrapping ad.
                    emitter.setCancellable {
                        if (destroyPending.get()) {
                            adManagerView.destroy()
                        }
                    }
                    // Loading starts only after the listener and cancellable are set, so every
                    // callback finds both in place.
                    adManagerView.loadAd(provider.createRequest())
                }
            }
        } ?: Single.just(
            AdResult.Failure(
                adNetwork = adNetwork,
                adUnit = "",
                error = "Unable to serve ad due to missing adUnit."
            )
        )
    }
}
