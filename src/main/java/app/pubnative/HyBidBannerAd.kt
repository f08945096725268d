/*
 * Wraps a loaded HyBid view as a banner ad. The constructor points the shared listener proxy at
 * handlers that map impression and click events to base-class transitions. show adds the view to
 * the container while hidden and then displays it. destroy detaches the proxy, hides, removes and
 * destroys the view, and clears the reference.
 */
package app.pubnative

import android.view.View
import app.ext.removeFromParent
import app.banner.analytics.BannerEventListener as BannerLogger
import banner4.AbstractBannerAd
import banner4.BannerContainer
import impression.AdImpressionInfo
import net.pubnative.lite.sdk.views.HyBidAdView

class HyBidBannerAd(
    impressionData: AdImpressionInfo,
    logger: BannerLogger,
    private var adView: HyBidAdView?,
    private val listenerProxy: AdListenerProxy,
    private val bannerContainer: BannerContainer
) : AbstractBannerAd(impressionData, logger) {

    init {
        val adViewListener = object : AbstractAdListener() {
            override fun onAdImpression() {
                transitionTo(1)
            }

            override fun onAdClick() {
                transitionTo(2)
            }
        }

        listenerProxy.setListener(adViewListener)
    }

    override val bannerView: HyBidAdView?
        get() = adView

    fun setAdView(adView: HyBidAdView?) {
        this.adView = adView
    }

    override fun show(): Boolean {
        val adView = bannerView
        // Returns false without touching the container when the view is already gone or the base
        // class rejects transition 1.
        if (adView == null || !transitionTo(1)) {
            return false
        }
        bannerContainer.addHiddenView(adView)

        adView.show()
        adView.visibility = View.VISIBLE

        return true
    }

    override fun destroy() {
        listenerProxy.setListener(null)

        bannerView?.let { adView ->
            adView.visibility = View.GONE
            adView.removeFromParent()
            adView.destroy()
        }
        setAdView(null)

        super.destroy()
    }
}
