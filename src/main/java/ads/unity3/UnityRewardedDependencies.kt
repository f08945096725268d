package ads.unity3

import networkconfig.PostBidConfig
import unityads.UnityAdapterApi
import ads.unity2.UnityDalvaVelConfig
import ads.unity.UnityPostBid

internal class UnityRewardedDependencies(
    unityWrapper: UnityAdapterApi
) : UnityPostBid(unityWrapper) {

    /**
     * Dalvavel config and provider are the same object, read from the wrapper's config each call.
     */
    override fun getDalvaVelConfig(): PostBidConfig = getProvider()

    override fun getProvider(): UnityDalvaVelConfig = wrapper.config.dalvaVelConfig
}
