/*
 * Tests the main-screen cross-promo presenter against a recording proxy of the controller and a
 * list-backed event logger. Showing must hand the presenter itself to the controller. The shown
 * and closed callbacks must log show and close, store one impression for the campaign id and tell
 * the controller that the campaign closed.
 */
package mainscreen

import android.app.Activity
import ads.campaign.Campaign
import ads.campaign.CampaignType
import app.lanvitec.analytics.CampaignEvents
import app.meltezo.SharedPrefsLanviTecStorage
import app.playable.CampaignInfo
import app.playable.IntervalCampaignInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import promo.CrossPromoController
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MainScreenPresenterTest {
    private val calls = mutableListOf<Pair<String, Any?>>()
    /**
     * A dynamic proxy records each controller call as its method name paired with its last
     * argument, or with null when the call has no arguments.
     */
    private val controller = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(CrossPromoController::class.java)
    ) { _, m, args ->
        calls += m.name to args?.last()
        // showCampaign answers true so that the presenter's show succeeds; every other call gets
        // null.
        if (m.name == "showCampaign") true else null
    } as CrossPromoController

    private val info = object : IntervalCampaignInfo {
        override val start = 1
        override val interval = 2
        override val count = 3
        override val id = "c1"
        override val appPackageName = "pkg"
        override val clickUrl = "https://click"
        override val impressionUrl = "https://imp"
        override val type = CampaignType.MAIN
    }

    @Test
    fun showGoesThroughControllerAndCloseReleasesIt() {
        val storage = SharedPrefsLanviTecStorage(RuntimeEnvironment.getApplication())
        val logged = mutableListOf<String>()
        val events = object : CampaignEvents {
            override fun logClick() { logged += "click" }
            override fun logShow() { logged += "show" }
            override fun logClose() { logged += "close" }
        }
        val presenter = MainScreenPresenter(info, events, storage, controller)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(presenter.show(activity))
        assertEquals("showCampaign", calls.single().first)
        assertSame(presenter, calls.single().second as Campaign)

        presenter.onShown()
        presenter.onClosed()
        // The impression is stored under campaign id "c1", so after one show and close the count
        // is 1.
        assertEquals(1, storage.getImpressions("c1"))
        assertEquals(listOf("show", "close"), logged)
        // The close callback passes the campaign info, so the last recorded pair is that method's
        // name with the info object.
        assertEquals("onCampaignClosed" to (info as CampaignInfo), calls.last())
    }
}
