/*
 * Adapts the Unity component for post-bid use, serving its interstitialConfig as both provider and
 * ad unit set, reread from wrapper.config on each access.
 */
package app.unity2

import ads.config2.DalvaVelConfig
import ads.unity.UnityPostBid
import ads.unity2.UnityDalvaVelConfig
import unityads.UnityAdapterApi

internal class UnityAdapter(
    unityWrapper: UnityAdapterApi
) : UnityPostBid(unityWrapper) {

    override val adUnitSet: DalvaVelConfig get() = provider

    override val provider: UnityDalvaVelConfig get() = wrapper.config.interstitialConfig
}
