/*
 * Bundles a mediation adapter, a banner bidder and a thread count, and forwards every
 * BannerDependencyProvider member to providerDi through Kotlin class delegation.
 */
package ads.provider

import ads.applovin.MediationAdapter
import banner.di.BannerDependencyProvider
import maxbanner.AmazonBannerBidder

internal class AdProviderModule(
    val maxWrapper: MediationAdapter,
    val amazonLoader: AmazonBannerBidder,
    val threadCount: Int,
    private val providerDi: BannerDependencyProvider
) : BannerDependencyProvider by providerDi
