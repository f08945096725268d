/*
 * Wraps a loaded BidMachine interstitial so the shared interstitial controller can show, track and
 * destroy it. On construction a listener is attached that turns the ad's impression, click and
 * close callbacks into base-class transitions. show defers to the base class before displaying the
 * ad, and destroy detaches and releases it. The mediation methods report the auction outcome
 * through the request the ad was loaded with.
 */
package app.bidmachine

import android.app.Activity

import com.lorrafen.ads.controller.interstitial.InterstitialImpl

import impression.AdImpressionInfo

import interstitial.analytics.InterstitialShowListener

import io.bidmachine.AdRequest
import io.bidmachine.interstitial.InterstitialAd
import io.bidmachine.interstitial.InterstitialListener
import io.bidmachine.interstitial.SimpleInterstitialListener

internal class BidMachineInterstitial(
    impressionData: AdImpressionInfo,
    logger: InterstitialShowListener,
    interstitial: InterstitialAd,
    private val request: AdRequest<*, *, *>
) : InterstitialImpl(
    impressionData,
    logger
) {

    // Forwards the ad's impression, click and close callbacks as state transitions
    private val listener: InterstitialListener =
        object : SimpleInterstitialListener() {
            override fun onAdImpression(ad: InterstitialAd) {
                attemptTransition(3)
            }

            override fun onAdClicked(ad: InterstitialAd) {
                attemptTransition(5)
            }

            override fun onAdClosed(ad: InterstitialAd, wasClosed: Boolean) {
                attemptTransition(6)
            }
        }

    /**
     * Nullable so that destroy can drop the reference; any later show or destroy then skips the
     * ad.
     */
    private var interstitial: InterstitialAd? = interstitial

    init {
        interstitial.setListener(listener)
    }

    /**
     * The ad is shown only when the base class accepts the show; otherwise false is returned and
     * the ad is not touched.
     */
    override fun show(placement: String, activity: Activity): Boolean =
        when {
            super.show(placement, activity) -> {
                interstitial?.show()

                true
            }

            else -> false
        }

    /**
     * The listener is cleared before destroying the ad so that no callback reaches this controller
     * after release; base cleanup runs last.
     */
    override fun destroy() {
        interstitial?.setListener(null)
        interstitial?.destroy()
        interstitial = null

        super.destroy()
    }

    /**
     * Both mediation callbacks always return true after notifying the request.
     */
    fun onMediationWin(): Boolean {
        request.notifyMediationWin()
        return true
    }

    fun onMediationLoss(): Boolean {
        request.notifyMediationLoss()
        return true
    }
}
