/*
 * Runs an InMobi rewarded load against test dependencies. A config maps price floors to ad unit
 * ids, the loader bids through a delegate and a factory that wrap the adapter, and the winning ad
 * is shown on a Robolectric activity and then closed. The test checks the ad's state sequence and
 * that the ad refuses a second show.
 */
package inmobi.rewarded

import android.app.Activity
import android.os.Looper
import ads.TestAdsDi
import ads.bidding.AdResult
import ads.config2.AdNetworkAuctionConfigImpl
import ads.noBidListener
import ads.rewarded.RewardedDalvaVelParams
import com.lorrafen.ads.controller.rewarded.RewardedController
import dalvavel.inmobi.InMobiDalvaVelConfigImpl
import impression.UuidImpressionId
import inmobi.InMobiConfigImpl
import inmobi3.InMobiBidDelegate
import inmobi4.InMobiRewardedAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.closeAdScreen
import java.util.TreeMap

@RunWith(RobolectricTestRunner::class)
class InMobiRewardedLoaderTest {
    @Test
    fun theLoadedRewardedAdCompletesBeforeItClosesAndCannotShowTwice() {
        val deps = TestAdsDi()
        // The TreeMap keeps the floors sorted: 0.5 maps to unit 111 and 2.0 maps to unit 222.
        val units = InMobiDalvaVelConfigImpl(true, AdNetworkAuctionConfigImpl(0.0, 1), TreeMap(mapOf(0.5 to 111L, 2.0 to 222L)))
        val wrapper = InMobiRewardedAdapter(InMobiConfigImpl(true, "account", units, units, units), deps.network())
        val loader = InMobiRewardedLoader(InMobiBidDelegate(InMobiRewardedFactory(wrapper), deps))
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loader.isEnabled)

        val observer = loader.load2(1.0, RewardedDalvaVelParams(activity, UuidImpressionId()), noBidListener).test()
        shadowOf(Looper.getMainLooper()).idle()
        val result = observer.values().single() as AdResult.Success<RewardedController>
        // A load asked at price 1.0 comes back on unit 222 at price 2.0, the higher floor, not on
        // the 0.5 unit.
        assertEquals("222", result.adUnit)
        assertEquals(2.0, result.price, 0.0)

        val ad = result.ad
        val states = ad.getStateObservable().test()
        assertTrue(ad.show("level_end", activity))
        assertTrue(closeAdScreen(screen))
        // IDLE, SHOW_REQUESTED, PLAYING, COMPLETED (reward), CLOSED
        states.assertValues(0, 2, 3, 6, 7)
        // After the close the ad is used up, so a second show returns false.
        assertEquals(false, ad.show("level_end", activity))
    }
}
