/*
 * Wraps an already loaded Ad Manager view as a banner that the base class tracks. The constructor
 * installs a listener that calls transitionTo(2) when the ad opens, and this replaces the listener
 * used during loading. show attaches the view hidden in the container and makes it visible, but
 * only when transitionTo(1) succeeds. destroy tears the view down before the base cleanup runs.
 */
package admanager.banner

import android.view.View
import banner4.AbstractBannerAd
import banner4.BannerContainer
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.admanager.AdManagerAdView
import app.ext.removeFromParent
import impression.AdImpressionInfo
import app.banner.analytics.BannerEventListener as BannerLogger

internal class AdManagerBannerAd(
    adManagerView: AdManagerAdView,
    impressionData: AdImpressionInfo,
    logger: BannerLogger,
    bannerContainer: BannerContainer
) : AbstractBannerAd(impressionData, logger) {

    private val container: BannerContainer = bannerContainer
    override var bannerView: AdManagerAdView? = adManagerView

    init {
        adManagerView.adListener = object : AdListener() {
            override fun onAdOpened() {
                transitionTo(2)
            }
        }
    }

    override fun show(): Boolean {
        // Copies the mutable property to a local so the null check smart-casts and cannot change
        // between the check and use.
        val bannerView = bannerView
        return if (bannerView != null && transitionTo(1)) {
            container.addHiddenView(bannerView)
            bannerView.visibility = View.VISIBLE
            true
        } else {
            false
        }
    }

    override fun destroy() {
        bannerView?.let {
            it.visibility = View.GONE
            it.removeFromParent()
            it.destroy()
        }
        // Clearing the reference makes any later show return false.
        bannerView = null
        super.destroy()
    }
}
