package admob3

import android.app.Activity
import android.os.Looper
import ads.bidding.AdResult
import ads.config2.AdNetworkAuctionConfigImpl
import ads.dependencies.AdDependencies as BaseDeps
import ads.events.AdMediationInfo
import ads.manager2.AdsDependencyProvider
import ads.nativebanner.TemplateType
import ads.rewarded.RewardedDalvaVelParams
import analytics4.EventConsumer
import app.admob.AdMobProvider
import app.admob2.AdMobConfigImpl
import app.analytics.info.ConnectionInfoProvider
import app.analytics.info2.AdEventParamsProvider
import app.analytics.info2.OrientationInfoProvider
import app.analytics.info2.PersonalizedAdsInfoProvider
import app.dalvavel.config.DalvaVelBannerNativeConfig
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
import ralnelia.RalneLiaDelegate
import solrorel.DalvaVelEventListener
import standin.BlankFullScreenAd
import util.time.ClockImpl
import java.util.TreeMap

@RunWith(RobolectricTestRunner::class)
class AdMobRewardedPostBidTest {

    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<Event>()

    private class Units(prices: Map<Double, String>) : DalvaVelBannerNativeConfig {
        override val adUnitIds = TreeMap(prices)
        override val isEnabled = prices.isNotEmpty()
        override val auctionConfig = AdNetworkAuctionConfigImpl(0.0, 1)
        override val template = TemplateType.ICON
        override val isSmart = false
    }

    private val deps = object : AdsDependencyProvider {
        override val calendar = ClockImpl()
        override val commonInfo = AdEventParamsProvider(
            ConnectionInfoProvider(ConnectionManager.getOrCreate(app)),
            OrientationInfoProvider(app.resources),
            PersonalizedAdsInfoProvider(ConsentManager.getInstance(app))
        )
        override val mediationInfo = AdMediationInfo(MediatorConfigImpl(true, AdNetwork.APPLOVIN_MAX, 3000, true))
        override val analytics = EventConsumer { events += it }
        override val loggerDi: BaseDeps get() = this
        override val sessionTracker get() = LifecycleModule.sessionTracker
    }

    private val noListener = object : DalvaVelEventListener {
        override fun onBidRequested(adapter: ads.bidding.BidAdapter<*, *>, adUnit: String) {}
        override fun onBidResult(result: AdResult<*>) {}
        override fun onAuctionStarted(impressionId: ImpressionId, adRequestTimestampMillis: Long) {}
        override fun onAuctionFinished(result: AdResult.Success<*>?) {}
    }

    @Test
    fun closingTheShownAdEarnsTheRewardBeforeTheCloseAndLogsTheImpression() {
        LifecycleModule.start(app)
        val tracker = ActivityTracker().also { it.registerCallbacks(app) }
        val none = Units(emptyMap())
        val config = AdMobConfigImpl(true, none, none, none, Units(mapOf(0.3 to "rew_03", 1.2 to "rew_12")))
        val wrapper = AdMobProvider(config, AdDependencies(app, tracker, ConsentManager.getInstance(app), ClockImpl()))
        val adapter = AdMobRewardedProvider(RalneLiaDelegate(AdMobRewardedAdapter(wrapper), deps))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val observer = adapter.load2(0.5, RewardedDalvaVelParams(activity, UuidImpressionId()), noListener).test()
        shadowOf(Looper.getMainLooper()).idle()

        val result = observer.values().single() as AdResult.Success
        assertEquals("rew_12", result.adUnit)
        val states = result.ad.getStateObservable().test()
        assertTrue(result.ad.show("level_end", activity))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(BlankFullScreenAd.close(activity))
        shadowOf(Looper.getMainLooper()).idle()
        // playing (3), completed by the reward (6), then closed (7)
        assertEquals(listOf(3, 6, 7), states.values().filter { it in listOf(3, 6, 7) })
        assertTrue(events.any { it.name == "ad_rewarded_impression" })
    }
}
