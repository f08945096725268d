/*
 * Holds the Unity rewarded dependencies and delegates every AdsDependencyProvider member to the
 * wrapped providerDi.
 */
package unity

import ads.unity3.UnityRewardedDependencies
import ads.manager2.AdsDependencyProvider

internal class UnityDi(
        val unityDalvaVelProvider: UnityRewardedDependencies,
        private val providerDi: AdsDependencyProvider
) : AdsDependencyProvider by providerDi
