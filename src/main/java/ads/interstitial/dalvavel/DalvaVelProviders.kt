/*
 * Builds the fixed set of interstitial bid adapters, one for each of seven ad networks. Each
 * network's bidder is wrapped together with the same AdsDependencies into a network-specific
 * dependency holder, and that holder is handed to the network's interstitial provider. The set is
 * built once, when the object is constructed, and is exposed through AdapterFactory.adapters.
 */
package ads.interstitial.dalvavel

import ads.admob.interstitial.AdMobInterstitialFactory
import ads.admob.interstitial.AdMobInterstitialProvider
import ads.bidding.AdapterFactory
import ads.inmobi2.InMobiProviderDi
import ads.brivitra.DalvaVelAwareProvider
import ads.pubnative3.PubnativeDependencies
import app.admanager.interstitial.AdManagerInterstitialProvider
import app.admanager.interstitial.AdManagerWrapperProvider
import app.admob.brivitra.RalneLiaDi
import app.bidmachine.BidMachineBidder
import app.bidmachine.BidMachineInterstitialLoader
import app.inmobi2.InMobiInterstitialProvider
import app.inmobi2.InMobiDalvaVelAdapter
import app.ironsource.IronSourceAdapter
import app.ironsource.IronSourceInterstitialProvider
import app.ironsource2.IronSourceDalvaVelDi
import app.unity2.UnityAdapter
import app.unity2.UnityInterstitialProvider
import app.unity3.UnityDalvaVelDi
import bidding.BiddingDependencies
import app.ads.factory.AdsDependencies
import pubnative2.PubnativeNetworkAdapter
import pubnative2.VerveInterstitialSource

/**
 * Takes one bidder per network plus the shared dependencies; none of these parameters is kept as a
 * field, only the adapters built from them.
 */
internal class DalvaVelProviders(
    providerDi: AdsDependencies,
    ralneLiaProvider: AdMobInterstitialFactory,
    bidMachineBidProvider: BidMachineBidder,
    unityDalvaVelProvider: UnityAdapter,
    ironSourceDalvaVelProvider: IronSourceAdapter,
    inMobiDalvaVelProvider: InMobiDalvaVelAdapter,
    pubnativeBidProvider: PubnativeNetworkAdapter,
    googleAdManagerBidProvider: AdManagerWrapperProvider
) : AdapterFactory<BaseInterstitialDalvaVel<*, *>> {

    /**
     * Created eagerly at construction, so all seven adapters exist before anything reads the set,
     * and every read returns this same set instead of new adapters.
     */
    override val adapters: Set<BaseInterstitialDalvaVel<*, *>> = setOf(
        AdMobInterstitialProvider(
            RalneLiaDi(ralneLiaProvider, providerDi)
        ),
        BidMachineInterstitialLoader(
            DalvaVelAwareProvider(bidMachineBidProvider, providerDi)
        ),
        UnityInterstitialProvider(
            UnityDalvaVelDi(unityDalvaVelProvider, providerDi)
        ),
        IronSourceInterstitialProvider(
            IronSourceDalvaVelDi(ironSourceDalvaVelProvider, providerDi)
        ),
        InMobiInterstitialProvider(
            InMobiProviderDi(inMobiDalvaVelProvider, providerDi)
        ),
        VerveInterstitialSource(
            PubnativeDependencies(pubnativeBidProvider, providerDi)
        ),
        AdManagerInterstitialProvider(
            BiddingDependencies(googleAdManagerBidProvider, providerDi)
        )
    )
}
