/*
 * Wraps a loaded BidMachine BannerView as an AbstractBannerAd. A click calls transitionTo(2), and
 * show calls transitionTo(1) before making the view visible. isAvailable and canReload report a
 * mediation win or loss on the original request and always return true.
 */
package ads.bidmachine

import android.view.View
import app.ext.removeFromParent
import app.banner.analytics.BannerEventListener as BannerLogger
import banner4.AbstractBannerAd
import impression.AdImpressionInfo
import io.bidmachine.AdRequest
import io.bidmachine.banner.BannerView
import io.bidmachine.banner.SimpleBannerListener

internal class BidMachineBanner(
    bmBannerView: BannerView,
    impressionData: AdImpressionInfo,
    logger: BannerLogger,
    private val request: AdRequest<*, *, *>
) : AbstractBannerAd(impressionData, logger) {

    override var bannerView: BannerView? = bmBannerView
        get() = field
        set(value) {
            field = value
        }

    init {
        bmBannerView.setListener(object : SimpleBannerListener() {
            override fun onAdClicked(ad: BannerView) {
                transitionTo(2)
            }
        })
    }

    override fun show(): Boolean {
        return bannerView?.let { bannerView ->
            if (transitionTo(1)) {
                bannerView.visibility = View.VISIBLE
                true
            } else {
                false
            }
        } ?: false
    }

    override fun destroy() {
        // Detaches the listener first, then hides the view, removes it from its parent and
        // destroys it. bannerView is nulled afterwards, so a later show returns false.
        bannerView?.run {
            setListener(null)
            visibility = View.GONE
            removeFromParent()
            destroy()
        }
        bannerView = null
        super.destroy()
    }

    fun isAvailable(): Boolean {
        request.notifyMediationWin()
        return true
    }

    fun canReload(): Boolean {
        request.notifyMediationLoss()
        return true
    }
}
