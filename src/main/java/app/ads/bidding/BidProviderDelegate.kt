package app.ads.bidding

import admanager.banner.GoogleAdManagerDalvavelProvider
import banner.di.BannerDependencyProvider

/**
 * Forwards every BannerDependencyProvider member to providerDi and adds only the dalvavel provider.
 */
internal class BidProviderDelegate(
    val googleAdManagerBidProvider: GoogleAdManagerDalvavelProvider,
    private val providerDi: BannerDependencyProvider
) : BannerDependencyProvider by providerDi
