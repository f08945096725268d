/*
 * Checks that AmazonAdapter, built from a config whose three slot entries are the same banner
 * slot, publishes its custom adapter settings into AdNetworkRegistry as soon as it is constructed.
 * It also checks that the adapter holds a bid request until its SDK is initialized and then
 * answers with a single banner bid for the requested slot. The SDK only comes up once an activity
 * exists, so the test subscribes first, idles the main looper to show nothing arrives, then starts
 * an activity and idles again before reading the bid. Computation-scheduler work runs inline
 * during each test, and the RxJava plugins are reset afterwards.
 */
package app.amazon

import android.app.Activity
import android.os.Looper
import ads.amazon.AmazonConfigImpl
import ads.amazon.AmazonMaxConfigImpl
import ads.applovin.AdNetworkRegistry
import ads.applovin.AmazonMaxCustomAdapterConfig
import app.di.AdDependencies
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.lorrafen.ads.AdNetwork
import consent6.ConsentManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import lifecycle.activity.ActivityTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.time.ClockImpl

@RunWith(RobolectricTestRunner::class)
class AmazonBidTest {

    /**
     * Replaces the RxJava computation scheduler with one that runs each task on the calling
     * thread, so the adapter's work on that scheduler finishes inside the looper idles.
     */
    @Before
    fun setUp() = RxJavaPlugins.setComputationSchedulerHandler { Schedulers.from { it.run() } }

    /**
     * Restores the default RxJava schedulers so later tests are not affected by the inline one.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun bidIsRequestedAfterInitForTheSlotAndSize() {
        val app = RuntimeEnvironment.getApplication()
        // The tracker is registered on the application before any activity exists, so it sees the
        // activity the test creates further down.
        val tracker = ActivityTracker().also { it.registerCallbacks(app) }
        val slot = AmazonMaxConfigImpl(true, "banner-slot", AdType.BANNER)
        val custom = AmazonMaxCustomAdapterConfig(enabled = false, appKey = "amazon-key")
        val config = AmazonConfigImpl(true, "amazon-key", AdNetwork.APPLOVIN_MAX, slot, slot, slot, custom)
        val amazon = AmazonAdapter(config, AdDependencies(app, tracker, ConsentManager.getInstance(app), ClockImpl()))
        // Constructing the adapter is enough to put the custom adapter config into the shared
        // registry; no load or init call has been made yet.
        assertEquals(custom, AdNetworkRegistry.amazonSettings)

        val bids = amazon.loadAd(AdType.BANNER, "banner-slot").test()
        shadowOf(Looper.getMainLooper()).idle()
        bids.assertNoValues() // no bid before the SDK is up, which waits for an activity

        // Creating and starting an activity is what lets the SDK initialize, and the second idle
        // then delivers the bid that was held back.
        Robolectric.buildActivity(Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(amazon.isInitialized())
        assertEquals(DTBAdNetwork.MAX, AdRegistration.getAdNetworkInfo().adNetwork)
        // The cast fails the test unless the result is AmazonBidSuccess, and single() fails unless
        // exactly one value arrived.
        val bid = bids.values().single() as AmazonBidResult.AmazonBidSuccess
        val size = bid.response.dtbAds.single()
        // A phone gets the 320x50 banner of the requested slot.
        assertEquals(listOf(320, 50, "banner-slot"), listOf(size.width, size.height, size.slotUUID))
        assertEquals("", bid.response.customTargets["us_privacy"])
    }
}
