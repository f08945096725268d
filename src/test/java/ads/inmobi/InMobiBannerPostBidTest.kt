/*
 * Builds an InMobi banner loader over real config objects and test dependencies, then checks two
 * cases: loading fails before a container is attached, and once one is attached it loads the unit
 * priced for the bid. The price table maps prices to unit ids. InMobiRewardedAdapter wraps the
 * config, and InMobiAdapter and InMobiDiWrapper hand it to InMobiBannerLoader along with the
 * banner dependencies. The main looper is idled after setup so initialization finishes before
 * isEnabled is read, and again after load2 so the posted load completes before its result is
 * inspected.
 */
package ads.inmobi

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import ads.TestAdsDi
import ads.bannerpostbid.BannerDalvaVelParams
import ads.bidding.AdResult
import ads.config2.AdNetworkAuctionConfigImpl
import ads.noBidListener
import app.ads.adunit.CurrentAdUnitProvider
import app.banner.BannerHeightCalculator
import banner.di.DelegatingBannerDependencies
import banner4.BannerPosition
import banner4.FrameBannerContainer
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import dalvavel.inmobi.InMobiDalvaVelConfigImpl
import impression.UuidImpressionId
import inmobi.InMobiConfigImpl
import inmobi2.InMobiDiWrapper
import inmobi4.InMobiRewardedAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TreeMap

@RunWith(RobolectricTestRunner::class)
class InMobiBannerPostBidTest {
    // The InMobi banner keeps its fixed size, so the adapter never asks for a height.
    private val unusedHeights = object : BannerHeightCalculator {
        override fun calculateContainerHeight(context: Context, maxHeight: Int?) = TODO()
        override fun getBannerHeight(adNetwork: AdNetwork) = TODO()
        override fun isAdaptiveEnabled(adProvider: AdProvider) = TODO()
        override fun getAdSize(context: Context, adProvider: AdProvider) = TODO()
    }

    @Test
    fun afterInitTheBannerAdapterLoadsTheUnitAtThePriceIntoTheContainer() {
        val deps = TestAdsDi()
        // Asking at 1.0 is expected to pick the 2.0 entry, unit 222, rather than the 0.5 one.
        val units = InMobiDalvaVelConfigImpl(true, AdNetworkAuctionConfigImpl(0.0, 1), TreeMap(mapOf(0.5 to 111L, 2.0 to 222L)))
        val wrapper = InMobiRewardedAdapter(InMobiConfigImpl(true, "account", units, units, units), deps.network())
        val loader = InMobiBannerLoader(InMobiDiWrapper(InMobiAdapter(wrapper),
            DelegatingBannerDependencies(deps, unusedHeights, object : CurrentAdUnitProvider { override fun getAdUnit() = null })))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loader.isEnabled)

        val params = BannerDalvaVelParams(UuidImpressionId(), "main")
        // Not attached to a container yet: fails at once.
        val early = loader.load2(1.0, params, noBidListener).blockingGet() as AdResult.Failure
        assertEquals("Not registered.", early.error)

        val frame = FrameLayout(activity).also(activity::setContentView)
        loader.attach(FrameBannerContainer(frame, 50, 0, BannerPosition.BOTTOM))
        // test() subscribes without blocking, so the main looper can be idled next to let the load
        // finish.
        val observer = loader.load2(1.0, params, noBidListener).test()
        shadowOf(Looper.getMainLooper()).idle()

        val result = observer.values().single() as AdResult.Success
        assertEquals("222", result.adUnit)
        assertEquals(2.0, result.price, 0.0)
        // The impression data carries the same placement as the chosen unit.
        assertEquals("222", result.ad.impressionData.networkPlacement)
    }
}
