/*
 * Base for interstitial listeners bound to one IronSource instance. Every callback is a no-op, so
 * subclasses override only what they need, and IronSourceDemandOnlyListeners passes them only the
 * callbacks whose instanceId matches theirs.
 */
package ironsource

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.logger.IronSourceError

abstract class InstanceInterstitialListener(val instanceId: String) :
    ISDemandOnlyInterstitialListener {
    override fun onInterstitialAdReady(instanceId: String) {}
    override fun onInterstitialAdLoadFailed(instanceId: String, error: IronSourceError) {}
    override fun onInterstitialAdOpened(instanceId: String) {}
    override fun onInterstitialAdClosed(instanceId: String) {}
    override fun onInterstitialAdShowFailed(instanceId: String, error: IronSourceError) {}
    override fun onInterstitialAdClicked(instanceId: String) {}
}
