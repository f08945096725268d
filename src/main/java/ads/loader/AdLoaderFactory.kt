package ads.loader

import ads.applovin.MediationAdapter
import ads.di.AdProviderDi
import ads.manager2.AdsDependencyProvider
import app.amazon.AmazonWrapper
import app.rewardedads.AmazonRewardedLoader
import app.rewardedads.RewardedAdProvider
import com.lorrafen.ads.AdNetwork

/**
 * Builds the rewarded mediator provider: MAX with the Amazon pre-bid, whatever network is passed
 * (as the interstitial ManagerFactory does).
 */
internal class AdLoaderFactory(
    private val providerDi: AdsDependencyProvider,
    private val maxWrapper: MediationAdapter,
    private val amazonWrapper: AmazonWrapper,
) {
    fun createLoader(adNetwork: AdNetwork): AdLoader2 =
        RewardedAdProvider(AdProviderDi(maxWrapper, AmazonRewardedLoader(amazonWrapper), providerDi))
}
