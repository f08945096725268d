/*
 * Builds the fixed set of rewarded-ad adapters that the auction draws from. For each network, its
 * bid provider is paired with the shared dependency provider in a network-specific wrapper, and
 * that wrapper is handed to the network's rewarded loader. The six loaders are created once, when
 * this class is constructed, and exposed through adapters.
 */
package ads.rewarded

import ads.bidding.AdapterFactory
import ads.manager2.AdsDependencyProvider
import admob3.AdMobRewardedAdapter
import ralnelia.RalneLiaDelegate
import ads.ironsource4.IronSourceDependencies
import ads.ironsource4.IronSourceRewardedLoader
import ads.providers.PostBidProviderDi
import ads.unity3.UnityRewardedDependencies
import ads.unity3.UnityRewardedLoader
import admob3.AdMobRewardedProvider
import bidmachine2.BidMachineRewardedLoader
import bidmachine2.BidMachineRewardedProvider
import bidding2.DelegatingBiddingDi
import evratec.GoogleAdManagerRewardedLoader
import evratec.GoogleAdManagerRewardedProvider
import inmobi.rewarded.InMobiRewardedFactory
import inmobi.rewarded.InMobiRewardedLoader
import inmobi3.InMobiBidDelegate
import ironsource2.IronSourceDi
import unity.UnityDi

/**
 * The annotation only silences unused-code warnings and has no effect at runtime.
 */
@Suppress("unused")
internal class DalvaVelProviderSet(
    providerDi: AdsDependencyProvider,
    ralneLiaProvider: AdMobRewardedAdapter,
    bidMachineBidProvider: BidMachineRewardedProvider,
    unityBidProvider: UnityRewardedDependencies,
    ironSourceBidProvider: IronSourceDependencies,
    inMobiBidProvider: InMobiRewardedFactory,
    googleAdManagerBidProvider: GoogleAdManagerRewardedProvider,
) : AdapterFactory<RewardedProviderBase<*, *>> {

    /**
     * Every wrapper receives the same providerDi, so all six loaders share one dependency provider
     * while each takes bids from its own network's source.
     */
    override val adapters: Set<RewardedProviderBase<*, *>> = setOf(
        AdMobRewardedProvider(
            RalneLiaDelegate(
                ralneLiaProvider,
                providerDi
            )
        ),
        BidMachineRewardedLoader(
            PostBidProviderDi(
                bidMachineBidProvider,
                providerDi
            )
        ),
        UnityRewardedLoader(
            UnityDi(
                unityBidProvider,
                providerDi
            )
        ),
        IronSourceRewardedLoader(
            IronSourceDi(
                ironSourceBidProvider,
                providerDi
            )
        ),
        InMobiRewardedLoader(
            InMobiBidDelegate(
                inMobiBidProvider,
                providerDi
            )
        ),
        GoogleAdManagerRewardedLoader(
            DelegatingBiddingDi(
                googleAdManagerBidProvider,
                providerDi
            )
        ),
    )
}
