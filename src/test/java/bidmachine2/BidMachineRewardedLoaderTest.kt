package bidmachine2

import android.app.Activity
import android.os.Looper
import ads.bidding.AdResult
import ads.config2.AdNetworkAuctionConfigImpl
import ads.dependencies.AdDependencies
import ads.events.AdMediationInfo
import ads.manager2.AdsDependencyProvider
import ads.providers.PostBidProviderDi
import ads.rewarded.RewardedDalvaVelParams
import analytics4.EventConsumer
import app.ads.bidmachine.BidMachineConfigImpl
import app.analytics.info.ConnectionInfoProvider
import app.analytics.info2.AdEventParamsProvider
import app.analytics.info2.OrientationInfoProvider
import app.analytics.info2.PersonalizedAdsInfoProvider
import app.di.AdDependencies as NetworkDependencies
import app.mediator.MediatorConfigImpl
import app.lifecycle.LifecycleModule
import bidmachine.BidMachineNetworkImpl
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.rewarded.RewardedController
import consent6.ConsentManager
import dalvavel.DalvaVelConfig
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
import standin.BlankFullScreenAd
import util.time.ClockImpl

@RunWith(RobolectricTestRunner::class)
class BidMachineRewardedLoaderTest {

    private val app = RuntimeEnvironment.getApplication()

    private val shared = object : AdDependencies {
        override val calendar = ClockImpl()
        override val commonInfo = AdEventParamsProvider(
            ConnectionInfoProvider(ConnectionManager.getOrCreate(app)),
            OrientationInfoProvider(app.resources),
            PersonalizedAdsInfoProvider(ConsentManager.getInstance(app))
        )
        override val mediationInfo = AdMediationInfo(MediatorConfigImpl(true, AdNetwork.APPLOVIN_MAX, 3000, true))
        override val analytics = EventConsumer { }
    }

    private val providerDi = object : AdsDependencyProvider, AdDependencies by shared {
        override val loggerDi = shared
        override val sessionTracker = LifecycleModule.start(app).sessionTracker
    }

    private val noListener = object : DalvaVelEventListener {
        override fun onBidRequested(adapter: ads.bidding.BidAdapter<*, *>, adUnit: String) {}
        override fun onBidResult(result: AdResult<*>) {}
        override fun onAuctionStarted(impressionId: impression.ImpressionId, adRequestTimestampMillis: Long) {}
        override fun onAuctionFinished(result: AdResult.Success<*>?) {}
    }

    @Test
    fun floorGoesToTheSdkScaledAndComesBackAsThePriceAndSdkEventsDriveTheRewardedStates() {
        val postBid = object : DalvaVelConfig {
            override val isEnabled = true
            override val auctionConfig = AdNetworkAuctionConfigImpl(0.0, 1)
        }
        val wrapper = BidMachineNetworkImpl(BidMachineConfigImpl(true, "seller", postBid, postBid, postBid),
            NetworkDependencies(app, ActivityTracker().also { it.registerCallbacks(app) }, ConsentManager.getInstance(app), ClockImpl()))
        val loader = BidMachineRewardedLoader(PostBidProviderDi(BidMachineRewardedProvider(wrapper), providerDi))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loader.isEnabled)

        val observer = loader.load2(1.5, RewardedDalvaVelParams(activity, UuidImpressionId()), noListener).test()
        shadowOf(Looper.getMainLooper()).idle()
        val result = observer.values().single() as AdResult.Success<RewardedController>
        assertEquals("seller", result.adUnit)
        assertEquals(1.5, result.price, 0.0)

        val states = result.ad.getStateObservable().test()
        assertTrue(result.ad.show("main", activity))
        assertTrue(BlankFullScreenAd.close(activity))
        // IDLE, SHOW_REQUESTED, PLAYING (impression), COMPLETED (rewarded), CLOSED.
        states.assertValues(0, 2, 3, 6, 7)
    }
}
