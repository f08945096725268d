/*
 * Runs an interstitial AdMob post-bid load under Robolectric, through RalneLiaDi. It checks the
 * chosen unit and its price, that state 3 occurs after show and close, and that the impression
 * event is logged. The flow matches the rewarded test, except that units sit in the fourth config
 * slot.
 */
package ads.admob.interstitial

import android.app.Activity
import android.os.Looper
import ads.AdMobUnits
import ads.TestAdsDi
import ads.bidding.AdResult
import ads.interstitial.dalvavel.InterstitialDalvaVelParams
import ads.noBidListener
import app.admob.AdMobProvider
import app.admob.brivitra.RalneLiaDi
import app.admob2.AdMobConfigImpl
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
class AdMobInterstitialPostBidTest {
    @Test
    fun afterInitTheAdapterLoadsTheUnitAtThePriceAndItsShowIsReported() {
        val deps = TestAdsDi() // starts the lifecycle module, as the app's start does: the ad's state fix reads its tracker
        val none = AdMobUnits(emptyMap())
        // Interstitial units fill the fourth argument. The request at 0.5 falls between the 0.3
        // and 1.2 units.
        val config = AdMobConfigImpl(true, none, none, AdMobUnits(mapOf(0.3 to "inter_03", 1.2 to "inter_12")), none)
        val adapter = AdMobInterstitialProvider(RalneLiaDi(AdMobInterstitialFactory(AdMobProvider(config, deps.network())), deps))
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The adapter must report itself enabled before a load is attempted.
        assertTrue(adapter.isEnabled)

        val observer = adapter.load2(0.5, InterstitialDalvaVelParams(activity, UuidImpressionId()), noBidListener).test()
        shadowOf(Looper.getMainLooper()).idle()

        val result = observer.values().single() as AdResult.Success
        assertEquals("inter_12", result.adUnit)
        // The price is the chosen unit's key, 1.2, not the requested 0.5. A delta of 0.0 demands
        // an exact match.
        assertEquals(1.2, result.price, 0.0)
        val states = result.ad.stateObservable.test()
        assertTrue(result.ad.show("level_end", activity))
        assertTrue(closeAdScreen(screen))
        shadowOf(Looper.getMainLooper()).idle()
        // Only the presence of state 3 is checked, not its order among the other states.
        assertTrue(states.values().contains(3))
        assertTrue(deps.events.any { it.name == "ad_interstitial_impression" })
    }
}
