/*
 * Bundles a mediation adapter and an Amazon rewarded loader with a dependency provider, forwarding
 * every AdsDependencyProvider member to that provider.
 */
package ads.di

import ads.applovin.MediationAdapter
import ads.manager2.AdsDependencyProvider
import app.rewardedads.AmazonRewardedLoader

internal class AdProviderDi(
    val maxWrapper: MediationAdapter,
    val amazonLoader: AmazonRewardedLoader,
    private val providerDi: AdsDependencyProvider
) : AdsDependencyProvider by providerDi
