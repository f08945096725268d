package ads.inmobi

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import ads.bannerpostbid.BannerDalvaVelParams
import ads.bidding.AdResult
import ads.config2.AdNetworkAuctionConfigImpl
import ads.events.AdMediationInfo
import ads.events.AdTypeEventData
import analytics4.EventConsumer
import app.analytics.info.ConnectionInfoProvider
import app.analytics.info2.AdEventParamsProvider
import app.analytics.info2.OrientationInfoProvider
import app.analytics.info2.PersonalizedAdsInfoProvider
import app.ads.adunit.CurrentAdUnitProvider
import app.banner.BannerHeightCalculator
import app.di.AdDependencies as NetworkDependencies
import app.dependencies.AdDependencies
import app.mediator.MediatorConfigImpl
import banner.di.DelegatingBannerDependencies
import banner4.BannerPosition
import banner4.FrameBannerContainer
import android.content.Context
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdNetwork
import consent6.ConsentManager
import dalvavel.inmobi.InMobiDalvaVelConfigImpl
import impression.UuidImpressionId
import inmobi.InMobiConfigImpl
import inmobi2.InMobiDiWrapper
import inmobi4.InMobiRewardedAdapter
import lifecycle.activity.ActivityTracker
import network.ConnectionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import solrorel.DalvaVelEventListener
import util.time.ClockImpl
import java.util.TreeMap

@RunWith(RobolectricTestRunner::class)
class InMobiBannerPostBidTest {

    private val app = RuntimeEnvironment.getApplication()

    private val adDependencies = object : AdDependencies {
        override val calendar = ClockImpl()
        override val commonInfo = AdEventParamsProvider(
            ConnectionInfoProvider(ConnectionManager.getOrCreate(app)),
            OrientationInfoProvider(app.resources),
            PersonalizedAdsInfoProvider(ConsentManager.getInstance(app))
        )
        override val mediationInfo = AdMediationInfo(MediatorConfigImpl(true, AdNetwork.APPLOVIN_MAX, 3000, true))
        override val analytics = EventConsumer { }
        override val adUnitInfo = AdTypeEventData()
    }

    // The InMobi banner keeps its fixed size, so the adapter never asks for a height.
    private val unusedHeights = object : BannerHeightCalculator {
        override fun calculateContainerHeight(context: Context, maxHeight: Int?) = TODO()
        override fun getBannerHeight(adNetwork: AdNetwork) = TODO()
        override fun isAdaptiveEnabled(adProvider: AdProvider) = TODO()
        override fun getAdSize(context: Context, adProvider: AdProvider) = TODO()
    }

    private val noListener = object : DalvaVelEventListener {
        override fun onBidRequested(adapter: ads.bidding.BidAdapter<*, *>, adUnit: String) {}
        override fun onBidResult(result: AdResult<*>) {}
        override fun onAuctionStarted(impressionId: impression.ImpressionId, adRequestTimestampMillis: Long) {}
        override fun onAuctionFinished(result: AdResult.Success<*>?) {}
    }

    @Test
    fun afterInitTheBannerAdapterLoadsTheUnitAtThePriceIntoTheContainer() {
        val tracker = ActivityTracker().also { it.registerCallbacks(app) }
        val units = InMobiDalvaVelConfigImpl(true, AdNetworkAuctionConfigImpl(0.0, 1), TreeMap(mapOf(0.5 to 111L, 2.0 to 222L)))
        val wrapper = InMobiRewardedAdapter(InMobiConfigImpl(true, "account", units, units, units),
            NetworkDependencies(app, tracker, ConsentManager.getInstance(app), ClockImpl()))
        val loader = InMobiBannerLoader(InMobiDiWrapper(InMobiAdapter(wrapper),
            DelegatingBannerDependencies(adDependencies, unusedHeights,
                object : CurrentAdUnitProvider { override fun getAdUnit() = null })))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loader.isEnabled)

        val params = BannerDalvaVelParams(UuidImpressionId(), "main")
        // Not attached to a container yet: fails at once.
        val early = loader.load2(1.0, params, noListener).blockingGet() as AdResult.Failure
        assertEquals("Not registered.", early.error)

        val frame = FrameLayout(activity).also(activity::setContentView)
        loader.attach(FrameBannerContainer(frame, 50, 0, BannerPosition.BOTTOM))
        val observer = loader.load2(1.0, params, noListener).test()
        shadowOf(Looper.getMainLooper()).idle()

        val result = observer.values().single() as AdResult.Success
        assertEquals("222", result.adUnit)
        assertEquals(2.0, result.price, 0.0)
        assertEquals("222", result.ad.impressionData.networkPlacement)
    }
}
