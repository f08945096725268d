/*
 * Wraps a loaded Unity Ads placement as a rewarded controller. show defers to the base controller
 * and, only when the base accepts, hands the placement to UnityAds.show along with a listener
 * whose callbacks drive the base controller's state through tryTransition.
 */
package ads.unity3

import eventlog.AdEventLogger
import android.app.Activity
import com.lorrafen.ads.controller.rewarded.RewardedImpl
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import impression.AdImpressionInfo
import app.session2.SessionTracker

internal class UnityRewardedAd(
    impressionData: AdImpressionInfo,
    logger: AdEventLogger,
    sessionTracker: SessionTracker,
    private val unityPlacementId: String
) : RewardedImpl(impressionData, logger, sessionTracker) {

    // Callbacks forward numeric state codes to the base controller
    private val showListener = object : IUnityAdsShowListener {

        override fun onUnityAdsShowStart(placementId: String?) {
            tryTransition(3)
        }

        override fun onUnityAdsShowClick(placementId: String?) {
            tryTransition(5)
        }

        override fun onUnityAdsShowComplete(
            placementId: String?,
            state: UnityAds.UnityAdsShowCompletionState?
        ) {
            // Every completion state leads to the same transition, because the state argument is
            // not read.
            tryTransition(6)
        }

        override fun onUnityAdsShowFailure(
            placementId: String?,
            error: UnityAds.UnityAdsShowError?,
            message: String?
        ) {
            tryTransition(4)
        }
    }

    override fun show(placement: String, activity: Activity): Boolean {
        // The base result is returned unchanged. The Unity show runs only when it is true, and no
        // availability check is made before it.
        val isSuccess = super.show(placement, activity)
        if (isSuccess) {
            UnityAds.show(activity, unityPlacementId, showListener)
        }
        return isSuccess
    }
}
