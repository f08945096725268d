/*
 * Wraps a loaded pooled MAX view as an AbstractBannerAd. The constructor replaces the view's
 * listener with one that reports clicks. show makes the view visible only once transitionTo(1)
 * accepts, and destroy hands the view back to the pool.
 */
package maxbanner

import android.view.View
import banner4.AbstractBannerAd
import com.applovin.mediation.MaxAd
import impression.AdImpressionInfo
import app.banner.analytics.BannerEventListener as ImpressionReporter

internal class MaxBannerAd(
    maxBannerView: PooledBannerView,
    impressionData: AdImpressionInfo,
    logger: ImpressionReporter
) : AbstractBannerAd(impressionData, logger) {

    private var maxBannerView: PooledBannerView? = maxBannerView

    init {
        maxBannerView.setListener(object : MaxBannerAdListener() {
            override fun onAdClicked(ad: MaxAd) {
                // state 2: clicked
                transitionTo(2)
            }
        })
    }

    override fun destroy() {
        // Clearing inUseFlag returns the view to BannerMediatorManager's pool, while the view
        // itself stays in its container, hidden and emptied. A second destroy skips this because
        // the reference is then null.
        maxBannerView?.let {
            it.setListener(null)
            it.visibility = View.GONE
            it.removeAllViews()
            it.inUseFlag.set(false)
        }
        maxBannerView = null
        super.destroy()
    }

    override val bannerView: PooledBannerView? get() = maxBannerView

    fun setBannerView(bannerView: PooledBannerView?) {
        maxBannerView = bannerView
    }

    override fun show(): Boolean {
        val bannerView = maxBannerView
        // state 1: shown
        return if (bannerView != null && transitionTo(1)) {
            bannerView.visibility = View.VISIBLE
            true
        } else {
            false
        }
    }
}
