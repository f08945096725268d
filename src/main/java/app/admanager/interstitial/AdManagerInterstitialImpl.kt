/*
 * Wraps a loaded Ad Manager interstitial so the base InterstitialImpl drives its lifecycle. The
 * init block maps each full-screen SDK callback to a numeric code passed to attemptTransition.
 * show hands off to the SDK ad only after the base class accepts the show, and destroy detaches
 * the callback and drops the ad. After destroy, show returns false because the held ad is null.
 */
package app.admanager.interstitial

import android.app.Activity
import com.lorrafen.ads.controller.interstitial.InterstitialImpl
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import impression.AdImpressionInfo
import interstitial.analytics.InterstitialShowListener

internal class AdManagerInterstitialImpl(
    impressionData: AdImpressionInfo,
    logger: InterstitialShowListener,
    interstitial: AdManagerInterstitialAd
) : InterstitialImpl(impressionData, logger) {

    private var adManagerAd: AdManagerInterstitialAd? = interstitial

    // SDK callbacks are forwarded to the base class as numeric event codes.
    init {
        interstitial.fullScreenContentCallback = object : FullScreenContentCallback() {

            override fun onAdClicked() {
                this@AdManagerInterstitialImpl.attemptTransition(5)
            }

            override fun onAdDismissedFullScreenContent() {
                this@AdManagerInterstitialImpl.attemptTransition(6)
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                // A show failure is reported with a different code depending on whether the base
                // class currently considers the ad showing.
                if (this@AdManagerInterstitialImpl.isShowing()) {
                    this@AdManagerInterstitialImpl.attemptTransition(4)
                } else {
                    this@AdManagerInterstitialImpl.attemptTransition(1)
                }
            }

            override fun onAdShowedFullScreenContent() {
                this@AdManagerInterstitialImpl.attemptTransition(3)
            }
        }
    }

    override fun show(placement: String, activity: Activity): Boolean {
        val ad = adManagerAd

        // The null check runs first, so super.show is skipped once the ad is destroyed, and
        // ad.show is reached only when the base class returns true.
        return if (ad != null && super.show(placement, activity)) {
            ad.show(activity)
            true
        } else {
            false
        }
    }

    override fun destroy() {
        // Clearing the callback keeps late SDK events from reaching attemptTransition on a
        // destroyed instance.
        adManagerAd?.fullScreenContentCallback = null
        adManagerAd = null

        super.destroy()
    }
}
