/*
 * Checks that the Unity adapter finishes starting only once an activity exists, and then exposes
 * its price-ordered interstitial units through UnityAdapter. It also checks that an empty game id
 * makes the start fail. Rx computation work runs inline, so idling the main looper is enough to
 * drive each step.
 */
package unityads

import android.app.Activity
import android.os.Looper
import ads.config2.AdNetworkAuctionConfigImpl
import ads.unity.UnityPostBid
import ads.unity2.UnityDalvaVelConfigImpl
import app.ads.config.UnityConfigImpl
import app.di.AdDependencies
import app.unity2.UnityAdapter as UnityInterstitialUnits
import consent6.ConsentManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import lifecycle.activity.ActivityTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.time.ClockImpl
import java.util.TreeMap

@RunWith(RobolectricTestRunner::class)
class NetworkInitTest {

    /**
     * Each computation-scheduler task runs at once on the thread that submits it, so nothing is
     * left on a background thread when the test asserts.
     */
    @Before
    fun setUp() = RxJavaPlugins.setComputationSchedulerHandler { Schedulers.from { it.run() } }

    /**
     * This clears the inline scheduler so it does not carry over into other tests.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun unity(gameId: String): Pair<UnityAdapter, ActivityTracker> {
        val app = RuntimeEnvironment.getApplication()
        // The tracker is registered on the application before any activity exists, so it sees the
        // activity built later in the test.
        val tracker = ActivityTracker().also { it.registerCallbacks(app) }
        // The TreeMap keeps the price floors in ascending order, 0.5 then 2.0. The same units
        // serve both slots of the config.
        val units = UnityDalvaVelConfigImpl(true, TreeMap(mapOf(0.5 to "inter_low", 2.0 to "inter_high")), AdNetworkAuctionConfigImpl(0.0, 1))
        val config = UnityConfigImpl(true, gameId, units, units)
        return UnityAdapter(config, AdDependencies(app, tracker, ConsentManager.getInstance(app), ClockImpl())) to tracker
    }

    @Test
    fun unityInitWaitsForAnActivityThenCompletesAndServesItsUnits() {
        val (wrapper, _) = unity("1234567")
        // The test observer subscribes before any idling, so a completion or error reached later
        // is recorded.
        val init = wrapper.onInitialized.test()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(wrapper.isInitialized())

        // setup() creates, starts and resumes the activity, which the registered tracker reports
        // to the adapter.
        Robolectric.buildActivity(Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        init.assertComplete()
        assertTrue(wrapper.isInitialized())

        // The post-bid units of the interstitial come from the wrapper's config, by price.
        val units: UnityPostBid = UnityInterstitialUnits(wrapper)
        assertTrue(units.isInitialized)
        // For a price of 1.0, the 0.5 unit is too low and 2.0 is the first at or above it, which
        // gives (2.0, "inter_high").
        assertEquals(2.0 to "inter_high", units.findAdUnitAtLeast(1.0))
    }

    @Test
    fun unityInitWithoutGameIdFails() {
        // With an empty game id, the start ends in an error even after an activity appears.
        val (wrapper, _) = unity("")
        val init = wrapper.onInitialized.test()
        Robolectric.buildActivity(Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        init.assertError(Exception::class.java)
        assertFalse(wrapper.isInitialized())
    }
}
