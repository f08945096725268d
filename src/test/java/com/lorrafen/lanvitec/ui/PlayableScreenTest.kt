/*
 * Runs inside withConfigServer, which records the requests made to it. The test waits for the SDK
 * controller to produce a rewarded ad and checks that a campaign file was fetched. It then shows
 * the ad from a host activity and builds LanviTecActivity from the started intent. The page is
 * driven through the WebView's "Android" JavaScript interface, and the test checks the order of
 * the callbacks and that the controller holds no current campaign afterwards.
 */
package com.lorrafen.lanvitec.ui

import android.app.Activity
import android.content.Intent
import app.lanvitec.playable.PlayableJsBridge
import app.meltezo.SharedPrefsLanviTecStorage
import com.melvatia.drumpadmachine.idleUntil
import com.melvatia.drumpadmachine.waitFor
import core.SdkFacade
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import reward.RewardedCallback
import standin.AdvertisingIdOnDevice
import standin.PlayServicesOnDevice
import standin.webViewIn
import standin.withConfigServer

@RunWith(RobolectricTestRunner::class)
class PlayableScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The loaded page URL and the link opened by the CTA click are both checked against this base.
     */
    private val base = "https://cross-promo-provider.gamevendor.example/campaigns/demo/"

    /**
     * J31 from the app's start: the cross-promo config the server answers after the SDK config is parsed, its
     * campaign chosen and its files cached; shown, the page loads from the cache, the impression is counted and
     * sent, a click is tracked and opens the link, and the page rewards and closes it.
     */
    @Test
    @Config(shadows = [PlayServicesOnDevice::class, AdvertisingIdOnDevice::class])
    fun theServersCampaignIsCachedShownTrackedAndClosedFromItsPage() {
        withConfigServer { server ->
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            // The cast throws if the default facade is not an SdkFacade, which fails the test
            // before anything else runs.
            val controller = (SdkFacade.getDefault() as SdkFacade).delegate
            val campaign = waitFor(30) { controller.createRewardedAd() }
            assertTrue(server.requests.contains("GET cross-promo-provider.gamevendor.example /campaigns/demo/portrait.css"))
            val heard = mutableListOf<String>()
            // The callback is registered before show(host), so that "shown" is heard.
            campaign.show(object : RewardedCallback {
                override fun onShown() { heard += "shown" }
                override fun onClose() { heard += "closed" }
                override fun onReward() { heard += "reward" }
            })
            assertTrue(campaign.show(host))

            val screen = Robolectric.buildActivity(LanviTecActivity::class.java, shadowOf(host).nextStartedActivity).setup()
            // The WebView is accepted only once it has loaded a URL, so the prefix check below
            // never sees a null.
            val webView = waitFor { webViewIn(screen.get().window.decorView)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
            assertTrue(shadowOf(webView).lastLoadedUrl, shadowOf(webView).lastLoadedUrl.startsWith(base + "index.html"))
            idleUntil { server.requests.any { it.endsWith("/pixel") } }
            // Once the pixel request has been seen, the impression count for the "demo" campaign
            // is expected to be exactly 1.
            assertEquals(1, SharedPrefsLanviTecStorage(app).getImpressions("demo"))

            val page = shadowOf(webView).getJavascriptInterface("Android") as PlayableJsBridge
            page.ctaClick()
            val link = waitFor { shadowOf(screen.get()).nextStartedActivity }
            assertEquals(Intent.ACTION_VIEW to base + "click", link.action to link.dataString)
            page.getReward()
            page.closeClick()
            idleUntil { screen.get().isFinishing }
            assertTrue(screen.get().isFinishing)
            // The order follows the page calls: getReward comes before closeClick, so "reward" is
            // heard before "closed".
            assertEquals(listOf("shown", "reward", "closed"), heard)
            assertNull(controller.getCurrentCampaign())
        }
    }
}
