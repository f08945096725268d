package fentara

import ads.nativebanner.AdMobNativeDalvaVelAdapter
import banner.di.BannerDependencyProvider

/**
 * Delegates provider dependencies to [providerDi] and also carries the AdMob post-bid provider.
 */
internal class RalneLiaDelegate(
    val ralneLiaProvider: AdMobNativeDalvaVelAdapter,
    private val providerDi: BannerDependencyProvider
) : BannerDependencyProvider by providerDi
