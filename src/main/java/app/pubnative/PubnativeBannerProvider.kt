/*
 * Requests a HyBid banner for a price floor and zone id, and resolves it as one AdResult. Without
 * a pair or a registered container, the request fails at once. Otherwise, on subscription, it
 * builds a view sized by device type, with auto-show off, and loads it through an AdListenerProxy.
 * On load, the view, proxy and container pass to a new HyBidBannerAd, which owns them from then
 * on. If the request is cancelled before that hand-off, the proxy is cleared and the view is
 * destroyed.
 */
package app.pubnative

import ads.bannerpostbid.BannerDalvaVelAdapterBase
import ads.bannerpostbid.BannerDalvaVelParams
import ads.bidding.AdResult
import ads.solrorel.DalvaVelConfig as DalvaVelLog
import ads.pubnative2.PubnativeProviderDi
import app.ext.isTablet
import app.banner.analytics.BannerImpressionReporter as BannerImpressionLogger
import banner4.BannerAd
import banner4.BannerContainer
import com.lorrafen.ads.AdNetwork
import impression.AdImpression
import io.reactivex.rxjava3.core.Single as x_2
import net.pubnative.lite.sdk.models.AdSize
import net.pubnative.lite.sdk.views.HyBidAdView
import java.util.concurrent.atomic.AtomicBoolean

internal class PubnativeBannerProvider(di: PubnativeProviderDi) :
    BannerDalvaVelAdapterBase<String, PubnativeBidAdapter>(di.pubnativeBidProvider, di.calendar) {

    private val eventLogger = di.loggerDi
    /**
     * The provider's placement name is used as the app token for every load.
     */
    private val appToken = di.pubnativeBidProvider.placementName

    private val pubnativeAdapter: PubnativeBidAdapter
        get() = provider as PubnativeBidAdapter

    override fun requestBid(
        pair: Pair<Double, String>?,
        params: BannerDalvaVelParams,
        timeout: Long
    ): x_2<AdResult<BannerAd>> {
        val bid = pair
            ?: return x_2.just(AdResult.Failure(adNetwork, "", "Unable to serve ad due to missing adUnit."))
        val (priceFloor, zoneId) = bid
        DalvaVelLog.logInfo("[VerveBanner] process request with priceFloor $priceFloor & zoneId: $zoneId")

        // Without a registered container no view can be built, so the request fails and reports
        // the zone id.
        val bannerContainer: BannerContainer = container
            ?: return x_2.just(AdResult.Failure(adNetwork, zoneId, "Not registered."))
        val position = bannerContainer.bannerPosition

        return x_2.create { emitter ->

            val tabletSize =
                if (bannerContainer.getContext().isTablet) AdSize.SIZE_728x90
                else AdSize.SIZE_320x50
            // Tablets get a 728x90 leaderboard; other devices get a 320x50 banner.
            val adView = HyBidAdView(bannerContainer.getContext(), tabletSize)
            adView.setMediation(false)
            // With auto-show off, the view stays unshown until HyBidBannerAd.show adds it to the
            // container.
            adView.setAutoShowOnLoad(false)

            // Stays true until the view is handed over to a loaded ad
            val dispose = AtomicBoolean(true)

            val listenerProxy = AdListenerProxy()

            // Called on cancellation. It detaches the proxy and destroys the view only before
            // hand-off, because after hand-off the banner ad owns both.
            fun disposeIfNeeded(ad: HyBidAdView?) {
                if (dispose.get()) {
                    listenerProxy.setListener(null)
                    ad?.destroy()
                }
            }

            val adListener = object : AbstractAdListener() {
                override fun onAdLoaded() {
                    val impression = AdImpression(
                        adType = adType,
                        id = params.impressionId,
                        revenue = priceFloor,
                        loadedAt = timeout,
                        shownAt = calendar.currentTimeMillis,
                        network = AdNetwork.PUBNATIVE_DALVAVEL,
                        networkPlacement = zoneId
                    )
                    val logger = BannerImpressionLogger(
                        data = impression,
                        position = position,
                        placement = params.placement,
                        di = eventLogger
                    )

                    // The flag is cleared before emitting, so a cancellation arriving after
                    // success leaves the view to the new banner ad.
                    dispose.set(false)

                    val result: AdResult<BannerAd> = AdResult.Success(
                        pubnativeAdapter.adNetwork,
                        zoneId,
                        priceFloor,
                        priority,
                        HyBidBannerAd(
                            impression,
                            logger,
                            adView,
                            listenerProxy,
                            bannerContainer
                        )
                    )
                    emitter.onSuccess(result)
                }

                override fun onAdLoadFailed(ex: Throwable?) {
                    val result: AdResult<BannerAd> =
                        AdResult.Failure(adNetwork, zoneId, ex?.message.orEmpty())

                    // Load errors come back as a Failure value, with an empty message when the SDK
                    // supplies none.
                    emitter.onSuccess(result)
                }
            }

            listenerProxy.setListener(adListener)

            emitter.setCancellable {
                disposeIfNeeded(adView)
            }

            // The proxy, not adListener, goes to the SDK, so HyBidBannerAd can later redirect
            // events to its own handlers.
            adView.load(appToken, zoneId, listenerProxy)
        }
    }
}
