/*
 * Shows one Unity placement's interstitial and feeds the SDK's show callbacks into the base
 * interstitial's state machine as numbered events.
 */
package app.unity2

import android.app.Activity
import com.lorrafen.ads.controller.interstitial.InterstitialImpl
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import impression.AdImpressionInfo
import interstitial.analytics.InterstitialShowListener

internal class UnityInterstitialAd(
    impressionData: AdImpressionInfo,
    logger: InterstitialShowListener,
    private val placementId: String,
) : InterstitialImpl(impressionData, logger) {

    /**
     * The SDK show starts only after the base show returns true, and that base result is returned
     * whatever the SDK later reports through showListener.
     */
    override fun show(placement: String, activity: Activity): Boolean {
        return super.show(placement, activity).also { isShown ->
            if (isShown) UnityAds.show(activity, placementId, showListener)
        }
    }

    /**
     * Start, click, completion and failure become events 3, 5, 6 and 4.
     */
    private val showListener = object : IUnityAdsShowListener {
        override fun onUnityAdsShowStart(placementId: String?) {
            dispatchEvent(3)
        }

        override fun onUnityAdsShowClick(placementId: String?) {
            dispatchEvent(5)
        }

        override fun onUnityAdsShowComplete(
            placementId: String?,
            state: UnityAds.UnityAdsShowCompletionState?
        ) {
            dispatchEvent(6)
        }

        override fun onUnityAdsShowFailure(
            placementId: String?,
            error: UnityAds.UnityAdsShowError?,
            message: String?
        ) {
            dispatchEvent(4)
        }
    }

    private fun dispatchEvent(event: Int) {
        attemptTransition(event)
    }
}
