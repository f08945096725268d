/*
 * Gives every MaxAdListener callback an empty body, so the anonymous listeners built on it
 * override only the events they handle and ignore the rest.
 */
package interstitial3

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

internal open class AdListenerAdapter : MaxAdListener {

    override fun onAdLoaded(ad: MaxAd) = Unit

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) = Unit

    override fun onAdClicked(ad: MaxAd) = Unit

    override fun onAdDisplayed(ad: MaxAd) = Unit

    override fun onAdHidden(ad: MaxAd) = Unit

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = Unit
}
