/*
 * Builds the inner manager that ManagedAdController asks for. It is an
 * ApplovinInterstitialProvider fed with the mediation adapter, an Amazon interstitial bidder and
 * the shared ad dependencies. Each call constructs a new instance.
 */
package ads.manager

import app.ads.factory.AdsDependencies
import app.amazon.AmazonWrapper
import ads.applovin.MediationAdapter
import bidding3.BiddingDependencies
import com.lorrafen.ads.AdNetwork
import interstitial3.AmazonInterstitialBidder
import interstitial3.ApplovinInterstitialProvider

internal class ManagerFactory(
    private val providerDi: AdsDependencies,
    private val maxWrapper: MediationAdapter,
    private val amazonWrapper: AmazonWrapper,
) {

    fun createManager(adNetwork: AdNetwork): AdControllerFactory {
        return ApplovinInterstitialProvider(
            BiddingDependencies(
                maxWrapper,
                AmazonInterstitialBidder(amazonWrapper),
                providerDi
            )
        )
    }
}
