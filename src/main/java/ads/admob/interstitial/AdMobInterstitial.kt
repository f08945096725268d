/*
 * Wraps a loaded AdMob InterstitialAd as an InterstitialImpl and turns the SDK's full-screen
 * callbacks into the base class's state transitions. The constructor attaches the callback at
 * once. show asks the base class first and only then displays the ad. destroy detaches the
 * callback and drops the ad before the base cleanup runs.
 */
package ads.admob.interstitial

import android.app.Activity
import com.lorrafen.ads.controller.interstitial.InterstitialImpl
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import impression.AdImpressionInfo as ImpressionData
import interstitial.analytics.InterstitialShowListener

internal class AdMobInterstitial(
    impressionData: ImpressionData,
    logger: InterstitialShowListener,
    interstitial: InterstitialAd,
) : InterstitialImpl(impressionData, logger) {

    private var interstitialAd: InterstitialAd? = interstitial

    // Numbers passed on are InterstitialImpl state codes.
    private val contentCallback = object : FullScreenContentCallback() {
        override fun onAdClicked() {
            attemptTransition(5)
        }

        override fun onAdDismissedFullScreenContent() {
            attemptTransition(6)
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            // A show failure takes a different state code when the base class already reports the
            // ad as showing than when display never began.
            if (isShowing()) {
                attemptTransition(4)
            } else {
                attemptTransition(1)
            }

        }

        override fun onAdShowedFullScreenContent() {
            attemptTransition(3)
        }

    }

    init {
        interstitial.fullScreenContentCallback = contentCallback
    }

    override fun show(placement: String, activity: Activity): Boolean {
        // The SDK show runs only when the base class accepts the request; a false result leaves
        // the ad untouched.
        return if (super.show(placement, activity)) {
            interstitialAd?.show(activity)
            true
        } else {
            false
        }
    }

    override fun destroy() {
        // Clearing the callback first stops SDK events that arrive late from driving transitions
        // on a destroyed instance.
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
        super.destroy()
    }
}
