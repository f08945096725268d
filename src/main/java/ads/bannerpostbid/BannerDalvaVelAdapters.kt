/*
 * Builds the fixed set of banner bid adapters, one per ad network. Each adapter wraps its
 * network's bid provider together with the same banner dependency provider. The set is created
 * once, when the factory is constructed, so every reader of adapters gets the same instances.
 */
package ads.bannerpostbid

import ads.bidding.AdapterFactory
import ads.bidmachine.BidMachineAdapter
import ads.bidmachine.BidMachineBannerLoader
import ads.inmobi.InMobiAdapter
import ads.inmobi.InMobiBannerLoader
import ads.nativebanner.AdMobNativeDalvaVelAdapter
import ads.nativebanner.NativeBannerLoader
import ads.pubnative2.PubnativeProviderDi
import admob.AdMobBidDi
import admob.RalneLiaProvider
import admob2.AdMobProviderWrapper
import fentara.RalneLiaDelegate
import admanager.banner.GoogleAdManagerBanner
import admanager.banner.GoogleAdManagerDalvavelProvider
import app.ads.bidding.BidProviderDelegate
import app.pubnative.PubnativeBannerProvider
import app.pubnative.PubnativeBidAdapter
import banner.di.BannerDependencyProvider
import inmobi2.InMobiDiWrapper
import dalvavel.provider.DalvaVelDiWrapper

internal class BannerDalvaVelAdapters(
    providerDi: BannerDependencyProvider,
    ralneLiaProvider: AdMobBidDi,
    adMobNativeDalvaVelProvider: AdMobNativeDalvaVelAdapter,
    bidMachineBidProvider: BidMachineAdapter,
    inMobiBidProvider: InMobiAdapter,
    pubnativeBidProvider: PubnativeBidAdapter,
    googleAdManagerBidProvider: GoogleAdManagerDalvavelProvider,
) : AdapterFactory<BannerDalvaVelAdapter> {

    /**
     * Built eagerly with setOf, so all six adapters exist as soon as this factory is constructed,
     * and iteration follows the listed order. Each entry pairs a network-specific provider with
     * the shared providerDi. setOf drops an entry only if it equals an earlier one, which depends
     * on how those classes define equals.
     */
    override val adapters: Set<BannerDalvaVelAdapter> = setOf(
        RalneLiaProvider(
            AdMobProviderWrapper(
                ralneLiaProvider = ralneLiaProvider,
                providerDi = providerDi
            )
        ),
        NativeBannerLoader(
            RalneLiaDelegate(
                adMobNativeDalvaVelProvider, providerDi
            )
        ),
        BidMachineBannerLoader(
            DalvaVelDiWrapper(
                dalvaVelProvider = bidMachineBidProvider,
                providerDi = providerDi
            )
        ),
        InMobiBannerLoader(
            InMobiDiWrapper(
                inMobiBidProvider = inMobiBidProvider,
                providerDi = providerDi
            )
        ),
        PubnativeBannerProvider(
            PubnativeProviderDi(
                pubnativeBidProvider = pubnativeBidProvider,
                providerDi = providerDi
            )
        ),
        GoogleAdManagerBanner(
            BidProviderDelegate(
                googleAdManagerBidProvider = googleAdManagerBidProvider,
                providerDi = providerDi
            )
        ),
    )
}
