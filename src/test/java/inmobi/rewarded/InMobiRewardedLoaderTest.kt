package inmobi.rewarded

import android.app.Activity
import android.os.Looper
import ads.bidding.AdResult
import ads.config2.AdNetworkAuctionConfigImpl
import ads.dependencies.AdDependencies
import ads.events.AdMediationInfo
import ads.manager2.AdsDependencyProvider
import ads.rewarded.RewardedDalvaVelParams
import analytics4.EventConsumer
import app.analytics.info.ConnectionInfoProvider
import app.analytics.info2.AdEventParamsProvider
import app.analytics.info2.OrientationInfoProvider
import app.analytics.info2.PersonalizedAdsInfoProvider
import app.di.AdDependencies as NetworkDependencies
import app.mediator.MediatorConfigImpl
import app.lifecycle.LifecycleModule
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.rewarded.RewardedController
import consent6.ConsentManager
import dalvavel.inmobi.InMobiDalvaVelConfigImpl
import impression.UuidImpressionId
import inmobi.InMobiConfigImpl
import inmobi3.InMobiBidDelegate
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
import standin.BlankFullScreenAd
import util.time.ClockImpl
import java.util.TreeMap

@RunWith(RobolectricTestRunner::class)
class InMobiRewardedLoaderTest {

    private val app = RuntimeEnvironment.getApplication()

    private val base = object : AdDependencies {
        override val calendar = ClockImpl()
        override val commonInfo = AdEventParamsProvider(
            ConnectionInfoProvider(ConnectionManager.getOrCreate(app)),
            OrientationInfoProvider(app.resources),
            PersonalizedAdsInfoProvider(ConsentManager.getInstance(app))
        )
        override val mediationInfo = AdMediationInfo(MediatorConfigImpl(true, AdNetwork.APPLOVIN_MAX, 3000, true))
        override val analytics = EventConsumer { }
    }

    private val providerDi = object : AdsDependencyProvider, AdDependencies by base {
        override val loggerDi = base
        override val sessionTracker = LifecycleModule.start(app).sessionTracker
    }

    private val noListener = object : DalvaVelEventListener {
        override fun onBidRequested(adapter: ads.bidding.BidAdapter<*, *>, adUnit: String) {}
        override fun onBidResult(result: AdResult<*>) {}
        override fun onAuctionStarted(impressionId: impression.ImpressionId, adRequestTimestampMillis: Long) {}
        override fun onAuctionFinished(result: AdResult.Success<*>?) {}
    }

    @Test
    fun theLoadedRewardedAdCompletesBeforeItClosesAndCannotShowTwice() {
        val tracker = ActivityTracker().also { it.registerCallbacks(app) }
        val units = InMobiDalvaVelConfigImpl(true, AdNetworkAuctionConfigImpl(0.0, 1), TreeMap(mapOf(0.5 to 111L, 2.0 to 222L)))
        val wrapper = InMobiRewardedAdapter(InMobiConfigImpl(true, "account", units, units, units),
            NetworkDependencies(app, tracker, ConsentManager.getInstance(app), ClockImpl()))
        val loader = InMobiRewardedLoader(InMobiBidDelegate(InMobiRewardedFactory(wrapper), providerDi))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loader.isEnabled)

        val observer = loader.load2(1.0, RewardedDalvaVelParams(activity, UuidImpressionId()), noListener).test()
        shadowOf(Looper.getMainLooper()).idle()
        val result = observer.values().single() as AdResult.Success<RewardedController>
        assertEquals("222", result.adUnit)
        assertEquals(2.0, result.price, 0.0)

        val ad = result.ad
        val states = ad.getStateObservable().test()
        assertTrue(ad.show("level_end", activity))
        assertTrue(BlankFullScreenAd.close(activity))
        // IDLE, SHOW_REQUESTED, PLAYING, COMPLETED (reward), CLOSED
        states.assertValues(0, 2, 3, 6, 7)
        assertEquals(false, ad.show("level_end", activity))
    }
}
