package dalvavel.provider

import ads.bidmachine.BidMachineAdapter
import banner.di.BannerDependencyProvider

/**
 * Every BannerDependencyProvider member is delegated to providerDi. The only addition is
 * dalvaVelProvider.
 */
internal class DalvaVelDiWrapper(
    val dalvaVelProvider: BidMachineAdapter,
    private val providerDi: BannerDependencyProvider
) : BannerDependencyProvider by providerDi
