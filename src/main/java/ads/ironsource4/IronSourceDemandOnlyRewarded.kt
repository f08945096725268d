/*
 * Wraps one loaded IronSource demand-only rewarded instance as a rewarded controller. Construction
 * registers a listener with the shared demand-only listener registry. show asks the base
 * controller first and only then the IronSource SDK. destroy unregisters the listener before the
 * base teardown, and the SDK's show callbacks drive the base controller's state through
 * tryTransition.
 */
package ads.ironsource4

import eventlog.AdEventLogger
import android.app.Activity
import com.lorrafen.ads.controller.rewarded.RewardedImpl
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import impression.AdImpressionInfo
import ironsource.InstanceRewardedVideoListener
import ironsource.IronSourceDemandOnlyListeners
import app.session2.SessionTracker

/**
 * The instanceId is used by the listener, the SDK availability check and the SDK show call, so all
 * three act on the same instance.
 */
internal class IronSourceDemandOnlyRewarded(
    impressionData: AdImpressionInfo,
    logger: AdEventLogger,
    sessionTracker: SessionTracker,
    private val instanceId: String
) : RewardedImpl(impressionData, logger, sessionTracker) {

    // Callbacks forward numeric state codes to the base controller
    private val listener = object : InstanceRewardedVideoListener(instanceId) {

        override fun onRewardedVideoAdOpened(instanceId: String) {
            tryTransition(3)
        }

        override fun onRewardedVideoAdClosed(instanceId: String) {
            tryTransition(7)
        }

        override fun onRewardedVideoAdClicked(instanceId: String) {
            tryTransition(5)
        }

        override fun onRewardedVideoAdRewarded(instanceId: String) {
            tryTransition(6)
        }

        override fun onRewardedVideoAdShowFailed(instanceId: String, error: IronSourceError) {
            tryTransition(4)
        }
    }

    init {
        // The listener stays registered from construction until destroy removes it, so destroy has
        // to be called for each instance or the registry keeps a reference to this object.
        IronSourceDemandOnlyListeners.addRewardedVideoListener(listener)
    }

    override fun show(placement: String, activity: Activity): Boolean {
        // The && short-circuits: availability is checked only after the base show returns true,
        // and if the instance is not available the method returns false without calling the SDK
        // show.
        return if (super.show(placement, activity) && IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
            IronSource.showISDemandOnlyRewardedVideo(instanceId)
            true
        } else {
            false
        }
    }

    override fun destroy() {
        // The listener is removed before super.destroy, so this object stops taking SDK callbacks
        // before the base controller tears down.
        IronSourceDemandOnlyListeners.removeRewardedVideoListener(listener)
        super.destroy()
    }
}
