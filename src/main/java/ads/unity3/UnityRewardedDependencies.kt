package ads.unity3

import ads.config2.DalvaVelConfig as PostBidConfig
import unityads.UnityAdapterApi
import ads.unity2.UnityDalvaVelConfig
import ads.unity.UnityPostBid

internal class UnityRewardedDependencies(
    unityWrapper: UnityAdapterApi
) : UnityPostBid(unityWrapper) {

    /**
     * Dalvavel config and provider are the same object, read from the wrapper's config each call.
     */
    override val adUnitSet: PostBidConfig get() = provider

    override val provider: UnityDalvaVelConfig get() = wrapper.config.rewardedConfig
}
