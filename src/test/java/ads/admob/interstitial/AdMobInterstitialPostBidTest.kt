package ads.admob.interstitial

import android.app.Activity
import android.os.Looper
import ads.bidding.AdResult
import ads.config2.AdNetworkAuctionConfigImpl
import ads.events.AdMediationInfo
import ads.interstitial.dalvavel.InterstitialDalvaVelParams
import ads.nativebanner.TemplateType
import analytics4.EventConsumer
import app.admob.AdMobProvider
import app.admob.brivitra.RalneLiaDi
import app.admob2.AdMobConfigImpl
import app.ads.factory.AdsDependencies
import app.analytics.info.ConnectionInfoProvider
import app.analytics.info2.AdEventParamsProvider
import app.analytics.info2.OrientationInfoProvider
import app.analytics.info2.PersonalizedAdsInfoProvider
import app.dalvavel.config.DalvaVelBannerNativeConfig
import app.dependencies2.Dependencies
import app.di.AdDependencies
import app.lifecycle.LifecycleModule
import app.mediator.MediatorConfigImpl
import com.lorrafen.ads.AdNetwork
import com.lorrafen.analytics.event.Event
import consent6.ConsentManager
import impression.ImpressionId
import impression.UuidImpressionId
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
class AdMobInterstitialPostBidTest {

    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<Event>()

    /** AdMob's post-bid units of one format, by price. */
    private class Units(prices: Map<Double, String>) : DalvaVelBannerNativeConfig {
        override val adUnitIds = TreeMap(prices)
        override val isEnabled = prices.isNotEmpty()
        override val auctionConfig = AdNetworkAuctionConfigImpl(0.0, 1)
        override val template = TemplateType.ICON
        override val isSmart = false
    }

    private val deps = object : AdsDependencies, Dependencies {
        override val calendar = ClockImpl()
        override val commonInfo = AdEventParamsProvider(
            ConnectionInfoProvider(ConnectionManager.getOrCreate(app)),
            OrientationInfoProvider(app.resources),
            PersonalizedAdsInfoProvider(ConsentManager.getInstance(app))
        )
        override val mediationInfo = AdMediationInfo(MediatorConfigImpl(true, AdNetwork.APPLOVIN_MAX, 3000, true))
        override val loggingDependencies: Dependencies get() = this
        override val analytics = EventConsumer { events += it }
    }

    private val noListener = object : DalvaVelEventListener {
        override fun onBidRequested(adapter: ads.bidding.BidAdapter<*, *>, adUnit: String) {}
        override fun onBidResult(result: AdResult<*>) {}
        override fun onAuctionStarted(impressionId: ImpressionId, adRequestTimestampMillis: Long) {}
        override fun onAuctionFinished(result: AdResult.Success<*>?) {}
    }

    @Test
    fun afterInitTheAdapterLoadsTheUnitAtThePriceAndItsShowIsReported() {
        LifecycleModule.start(app) // as the app's start does: the ad's state fix reads its tracker
        val tracker = ActivityTracker().also { it.registerCallbacks(app) }
        val none = Units(emptyMap())
        val config = AdMobConfigImpl(true, none, none, Units(mapOf(0.3 to "inter_03", 1.2 to "inter_12")), none)
        val wrapper = AdMobProvider(config, AdDependencies(app, tracker, ConsentManager.getInstance(app), ClockImpl()))
        val adapter = AdMobInterstitialProvider(RalneLiaDi(AdMobInterstitialFactory(wrapper), deps))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(adapter.isEnabled)

        val observer = adapter.load2(0.5, InterstitialDalvaVelParams(activity, UuidImpressionId()), noListener).test()
        shadowOf(Looper.getMainLooper()).idle()

        val result = observer.values().single() as AdResult.Success
        assertEquals("inter_12", result.adUnit)
        assertEquals(1.2, result.price, 0.0)
        val states = result.ad.stateObservable.test()
        assertTrue(result.ad.show("level_end", activity))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(states.values().contains(3))
        assertTrue(events.any { it.name == "ad_interstitial_impression" })
    }
}
