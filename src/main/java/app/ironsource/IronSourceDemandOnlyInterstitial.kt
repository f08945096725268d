/*
 * Shows one IronSource demand-only interstitial instance and feeds the SDK's show callbacks into
 * the base interstitial's state machine as numbered events. Its listener joins the shared listener
 * registry at construction and leaves it in destroy, so the instance keeps receiving callbacks
 * until destroy runs.
 */
package app.ironsource

import android.app.Activity
import com.lorrafen.ads.controller.interstitial.InterstitialImpl
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import impression.AdImpressionInfo
import interstitial.analytics.InterstitialShowListener
import ironsource.InstanceInterstitialListener
import ironsource.IronSourceDemandOnlyListeners

internal class IronSourceDemandOnlyInterstitial(
    impressionData: AdImpressionInfo,
    logger: InterstitialShowListener,
    private val instanceId: String,
) : InterstitialImpl(impressionData, logger) {

    /**
     * Open, show failure, click and close become events 3, 4, 5 and 6.
     */
    private val demandOnlyListener = object : InstanceInterstitialListener(instanceId) {
        override fun onInterstitialAdOpened(instanceId: String) {
            dispatchEvent(3)
        }

        override fun onInterstitialAdShowFailed(instanceId: String, error: IronSourceError) {
            dispatchEvent(4)
        }

        override fun onInterstitialAdClicked(instanceId: String) {
            dispatchEvent(5)
        }

        override fun onInterstitialAdClosed(instanceId: String) {
            dispatchEvent(6)
        }
    }

    private fun dispatchEvent(event: Int) {
        attemptTransition(event)
    }

    /**
     * Relies on demandOnlyListener being declared above, so it is already initialized when
     * registered.
     */
    init {
        IronSourceDemandOnlyListeners.addInterstitialListener(demandOnlyListener)
    }

    /**
     * Shows only if the base show succeeds and the instance is ready; if the base returns true but
     * the instance is not ready, false is returned and nothing is shown, and a base false skips
     * the readiness check.
     */
    override fun show(placement: String, activity: Activity): Boolean {
        return super.show(placement, activity)
                && IronSource.isISDemandOnlyInterstitialReady(instanceId)
                .also { isReady ->
                    if (isReady) IronSource.showISDemandOnlyInterstitial(instanceId)
                }
    }

    override fun destroy() {
        IronSourceDemandOnlyListeners.removeInterstitialListener(demandOnlyListener)
        super.destroy()
    }
}
