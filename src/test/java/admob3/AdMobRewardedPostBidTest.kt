/*
 * Runs a rewarded AdMob post-bid load under Robolectric. It checks which unit wins, the state
 * sequence from show through close, and the logged impression event. With units priced 0.3 and 1.2
 * and a request at 0.5, rew_12 is expected.
 */
package admob3

import android.app.Activity
import android.os.Looper
import ads.AdMobUnits
import ads.TestAdsDi
import ads.bidding.AdResult
import ads.noBidListener
import ads.rewarded.RewardedDalvaVelParams
import app.admob.AdMobProvider
import app.admob2.AdMobConfigImpl
import impression.UuidImpressionId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ralnelia.RalneLiaDelegate
import standin.closeAdScreen

@RunWith(RobolectricTestRunner::class)
class AdMobRewardedPostBidTest {
    @Test
    fun closingTheShownAdEarnsTheRewardBeforeTheCloseAndLogsTheImpression() {
        val deps = TestAdsDi()
        val none = AdMobUnits(emptyMap())
        // Only the last units argument has entries. The other formats get an empty AdMobUnits,
        // whose isEnabled is false.
        val config = AdMobConfigImpl(true, none, none, none, AdMobUnits(mapOf(0.3 to "rew_03", 1.2 to "rew_12")))
        val adapter = AdMobRewardedProvider(RalneLiaDelegate(AdMobRewardedAdapter(AdMobProvider(config, deps.network())), deps))
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = screen.get()
        // Idling the main looper runs the callbacks posted during activity setup before the load
        // starts.
        shadowOf(Looper.getMainLooper()).idle()

        val observer = adapter.load2(0.5, RewardedDalvaVelParams(activity, UuidImpressionId()), noBidListener).test()
        shadowOf(Looper.getMainLooper()).idle()

        val result = observer.values().single() as AdResult.Success
        // 0.3 lies below the requested 0.5, so the unit at or above it, priced 1.2, is the one
        // loaded.
        assertEquals("rew_12", result.adUnit)
        // Subscribing before show() lets the observer record every state change that follows.
        val states = result.ad.getStateObservable().test()
        assertTrue(result.ad.show("level_end", activity))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(closeAdScreen(screen))
        shadowOf(Looper.getMainLooper()).idle()
        // playing (3), completed by the reward (6), then closed (7)
        assertEquals(listOf(3, 6, 7), states.values().filter { it in listOf(3, 6, 7) })
        // The event reaches deps.events through the analytics consumer that TestAdsDi installs.
        assertTrue(deps.events.any { it.name == "ad_rewarded_impression" })
    }
}
