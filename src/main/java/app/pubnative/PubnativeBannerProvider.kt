package app.pubnative

import ads.bannerpostbid.BannerDalvaVelAdapterBase
import ads.bannerpostbid.BannerDalvaVelParams
import ads.bidding.AdResult
import ads.solrorel.DalvaVelLog
import ads.pubnative2.PubnativeProviderDi
import app.ext.isTablet
import banner.analytics.BannerImpressionLogger
import banner4.BannerAd
import banner4.BannerContainer
import com.lorrafen.ads.AdNetwork
import impression.AdImpression
import lv.x_2
import net.pubnative.lite.sdk.models.AdSize
import net.pubnative.lite.sdk.views.HyBidAdView
import java.util.concurrent.atomic.AtomicBoolean

class PubnativeBannerProvider(di: PubnativeProviderDi) :
    BannerDalvaVelAdapterBase(di.bidProvider, di.calendar) {

    private val eventLogger = di.loggerDi
    private val appToken = di.bidProvider.appToken

    private val pubnativeAdapter: PubnativeBidAdapter
        get() = provider as PubnativeBidAdapter

    /**
     * Missing bid, container or position fails before any view is created.
     */
    override fun requestBanner(
        pair: Pair<Double, String>?,
        params: BannerDalvaVelParams,
        timeout: Long
    ): x_2<AdResult<BannerAd>> {
        val bid = pair
            ?: return x_2.v(AdResult.Fail(adNetwork, "", "Unable to serve ad due to missing adUnit."))
        val (priceFloor, zoneId) = bid
        DalvaVelLog.info("[VerveBanner] process request with priceFloor $priceFloor & zoneId: $zoneId")

        val bannerContainer: BannerContainer = container
            ?: return x_2.v(AdResult.Fail(adNetwork, zoneId, "Not registered."))
        val position = bannerContainer.position
            ?: return x_2.v(AdResult.Fail(adNetwork, zoneId, "Not registered."))

        return x_2.h { emitter ->

            val tabletSize =
                if (bannerContainer.context.isTablet) AdSize.SIZE_728x90
                else AdSize.SIZE_320x50
            val adView = HyBidAdView(bannerContainer.context, tabletSize)
            // Auto-show is off so the view appears only when HyBidBannerAd.show runs.
            adView.setMediation(false)
            adView.setAutoShowOnLoad(false)

            // Stays true until the view is handed over to a loaded ad
            val dispose = AtomicBoolean(true)

            // Load listener and the later banner listener share this proxy, since load receives it
            // only once.
            val listenerProxy = AdListenerProxy()

            // Destroys the view only while it still belongs to this request; after a successful
            // load HyBidBannerAd owns it.
            fun disposeIfNeeded(ad: HyBidAdView?) {
                if (dispose.get()) {
                    listenerProxy.setListener(null)
                    ad?.destroy()
                }
            }

            val adListener = object : AbstractAdListener() {
                override fun onAdLoaded() {
                    val impression = AdImpression(
                        type = adsConfig,
                        impressionId = params.impressionId,
                        price = priceFloor,
                        expireTime = timeout,
                        loadedAt = timeProvider.currentTimeMillis,
                        adNetwork = AdNetwork.PUBNATIVE_DALVAVEL,
                        adUnit = zoneId
                    )
                    val logger = BannerImpressionLogger(
                        impressionData = impression,
                        position = position,
                        placement = params.placement,
                        analytics = eventLogger
                    )

                    // Cleared before emitting, so teardown of this request does not destroy the
                    // view handed to the ad.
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

                // Message is empty when the exception or its message is null.
                override fun onAdLoadFailed(ex: Throwable?) {
                    val result: AdResult<BannerAd> =
                        AdResult.Fail(adNetwork, zoneId, ex?.message.orEmpty())

                    emitter.onSuccess(result)
                }
            }

            // Set before load so no callback is missed.
            listenerProxy.setListener(adListener)

            // Teardown of a request that never loaded also detaches the listener and destroys the
            // view.
            emitter.b {
                disposeIfNeeded(adView)
            }

            adView.load(appToken, zoneId, listenerProxy)
        }
    }
}
