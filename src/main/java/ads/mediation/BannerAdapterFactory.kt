package ads.mediation

import com.lorrafen.ads.AdNetwork
import app.amazon.AmazonWrapper
import maxbanner.AmazonBannerBidder
import maxbanner.BannerMediatorManager
import ads.applovin.MediationAdapter
import banner.di.BannerDependencyProvider
import ads.provider.AdProviderModule

class BannerAdapterFactory(
    private val providerDi: BannerDependencyProvider,
    private val maxWrapper: MediationAdapter,
    private val amazonWrapper: AmazonWrapper,
) {
    /**
     * Each call builds a new BannerMediatorManager on maxWrapper with an Amazon banner bidder.
     */
    fun createAdapter(adNetwork: AdNetwork): Mediator {
        return BannerMediatorManager(
            adProviderModule = AdProviderModule(
                factory = maxWrapper,
                bidder = AmazonBannerBidder(amazonWrapper),
                2,
                providerDi = providerDi,
            )
        )
    }
}
