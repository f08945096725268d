package ralnelia

import admob3.AdMobRewardedAdapter
import ads.manager2.AdsDependencyProvider

/**
 * Provide delegates to [ralneLiaProvider] from original [providerDi]
 */
internal class RalneLiaDelegate(
    val ralneLiaProvider: AdMobRewardedAdapter,
    private val providerDi: AdsDependencyProvider
) : AdsDependencyProvider by providerDi
