/*
 * Checks that BidMachineRewardedLoader, built on a BidMachine network wrapper over TestAdsDi
 * dependencies, loads a rewarded ad at a floor of 1.5 and returns a success whose ad unit is the
 * configured "seller" string and whose price is that same 1.5. It then records the ad's state
 * values while the ad is shown and its screen is closed. The main looper is idled after the
 * activity is built and again after the load, so that queued main-thread work runs before the
 * assertions.
 */
package bidmachine2

import android.app.Activity
import android.os.Looper
import ads.TestAdsDi
import ads.bidding.AdResult
import ads.config2.AdNetworkAuctionConfigImpl
import ads.noBidListener
import ads.providers.PostBidProviderDi
import ads.rewarded.RewardedDalvaVelParams
import app.ads.bidmachine.BidMachineConfigImpl
import bidmachine.BidMachineNetworkImpl
import com.lorrafen.ads.controller.rewarded.RewardedController
import dalvavel.DalvaVelConfig
import impression.UuidImpressionId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.closeAdScreen

@RunWith(RobolectricTestRunner::class)
class BidMachineRewardedLoaderTest {
    @Test
    fun floorGoesToTheSdkScaledAndComesBackAsThePriceAndSdkEventsDriveTheRewardedStates() {
        // One enabled post-bid config is passed for all three config arguments of
        // BidMachineConfigImpl, so every slot reads the same enabled flag and auction config.
        val postBid = object : DalvaVelConfig {
            override val isEnabled = true
            override val auctionConfig = AdNetworkAuctionConfigImpl(0.0, 1)
        }
        val deps = TestAdsDi()
        val wrapper = BidMachineNetworkImpl(BidMachineConfigImpl(true, "seller", postBid, postBid, postBid), deps.network())
        val loader = BidMachineRewardedLoader(PostBidProviderDi(BidMachineRewardedProvider(wrapper), deps))
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loader.isEnabled)

        // The success arrives through the main looper, so the looper is idled before the values
        // are read; single() fails the test if there are zero or several results.
        val observer = loader.load2(1.5, RewardedDalvaVelParams(activity, UuidImpressionId()), noBidListener).test()
        shadowOf(Looper.getMainLooper()).idle()
        val result = observer.values().single() as AdResult.Success<RewardedController>
        assertEquals("seller", result.adUnit)
        assertEquals(1.5, result.price, 0.0)

        // The states are subscribed to before show, so the recorded values cover the whole
        // show-and-close sequence asserted at the end.
        val states = result.ad.getStateObservable().test()
        assertTrue(result.ad.show("main", activity))
        assertTrue(closeAdScreen(screen))
        // IDLE, SHOW_REQUESTED, PLAYING (impression), COMPLETED (rewarded), CLOSED.
        states.assertValues(0, 2, 3, 6, 7)
    }
}
