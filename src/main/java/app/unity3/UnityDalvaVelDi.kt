/*
 * Pairs a UnityAdapter with ad dependencies, forwarding all AdsDependencies members to providerDi.
 */
package app.unity3

import app.ads.factory.AdsDependencies
import app.unity2.UnityAdapter

internal class UnityDalvaVelDi(
    val unityDalvaVelProvider: UnityAdapter,
    providerDi: AdsDependencies
) :
    AdsDependencies by providerDi
