package ironsource

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError

/**
 * Rewarded-video counterpart of the instance-bound listener base. All seven callbacks do nothing
 * by default, and the shared dispatcher delivers a callback to a subclass only when its instanceId
 * equals the one the SDK reports.
 */
abstract class InstanceRewardedVideoListener(val instanceId: String) :
    ISDemandOnlyRewardedVideoListener {
    override fun onRewardedVideoAdLoadSuccess(instanceId: String) {}
    override fun onRewardedVideoAdLoadFailed(instanceId: String, error: IronSourceError) {}
    override fun onRewardedVideoAdOpened(instanceId: String) {}
    override fun onRewardedVideoAdClosed(instanceId: String) {}
    override fun onRewardedVideoAdShowFailed(instanceId: String, error: IronSourceError) {}
    override fun onRewardedVideoAdClicked(instanceId: String) {}
    override fun onRewardedVideoAdRewarded(instanceId: String) {}
}
