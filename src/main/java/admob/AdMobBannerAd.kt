/*
 * Wraps a loaded AdMob AdView as a banner ad whose visibility follows the base class transitions.
 * Opening the ad calls transitionTo(2), show needs transitionTo(1) to succeed, and destroy tears
 * the view down.
 */
package admob

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import app.banner.analytics.BannerEventListener as BannerLogger
import app.ext.removeFromParent
import banner4.AbstractBannerAd
import impression.AdImpressionInfo

class AdMobBannerAd(adMobBannerView: AdView, impressionData: AdImpressionInfo, logger: BannerLogger) :
    AbstractBannerAd(impressionData, logger) {

    init {
        adMobBannerView.apply {
            // Replaces any listener already set on the view, including the load listener the view
            // was loaded with.
            adListener = object : AdListener() {
                override fun onAdOpened() {
                    transitionTo(2)
                }
            }
        }
    }

    override var bannerView: AdView? = adMobBannerView

    /**
     * The view is hidden and detached before being destroyed. Clearing bannerView afterwards makes
     * later show calls return false and lets a second destroy skip the view work.
     */
    override fun destroy() {
        bannerView?.let { adView ->
            adView.visibility = View.GONE

            adView.removeFromParent()
            adView.destroy()
        }

        bannerView = null

        super.destroy()
    }

    override fun show(): Boolean {
        var shown = false

        // The view becomes visible only when transitionTo(1) returns true; after destroy,
        // bannerView is null and show returns false.
        bannerView?.let { adView ->
            if (transitionTo(1)) {
                adView.visibility = View.VISIBLE
                shown = true
            }
        }

        return shown
    }
}
