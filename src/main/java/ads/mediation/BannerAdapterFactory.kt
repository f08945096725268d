/*
 * Builds a banner mediator by wiring the MAX wrapper, an Amazon bidder and the provider
 * dependencies into one module.
 */
package ads.mediation

import com.lorrafen.ads.AdNetwork
import app.amazon.AmazonWrapper
import maxbanner.AmazonBannerBidder
import maxbanner.BannerMediatorManager
import ads.applovin.MediationAdapter
import banner.di.BannerDependencyProvider
import ads.provider.AdProviderModule

internal class BannerAdapterFactory(
    private val providerDi: BannerDependencyProvider,
    private val maxWrapper: MediationAdapter,
    private val amazonWrapper: AmazonWrapper,
) {
    /**
     * Each call builds a new manager, module and Amazon bidder, so every adapter gets its own
     * instances.
     */
    fun createAdapter(adNetwork: AdNetwork): Mediator {
        return BannerMediatorManager(
            di = AdProviderModule(
                maxWrapper = maxWrapper,
                amazonLoader = AmazonBannerBidder(amazonWrapper),
                threadCount = 2,
                providerDi = providerDi,
            )
        )
    }
}
