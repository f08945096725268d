/*
 * Gives each MaxAdViewAdListener callback an empty body, so subclasses such as those in
 * BannerMediatorManager and MaxBannerAd override only the events they handle.
 */
package maxbanner

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError

open class MaxBannerAdListener : MaxAdViewAdListener {
    override fun onAdLoaded(ad: MaxAd) {}
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
    override fun onAdClicked(ad: MaxAd) {}
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
    override fun onAdDisplayed(ad: MaxAd) {}
    override fun onAdHidden(ad: MaxAd) {}
    override fun onAdCollapsed(ad: MaxAd) {}
    override fun onAdExpanded(ad: MaxAd) {}
}
