/*
 * Checks that BannerImpressionReporter sends an impression event and then a click event through
 * the analytics recorded by TestAdsDi. Each event must carry the placement, position, network,
 * mediation and personalization keys. The impression is built from fixed values, with start and
 * end timestamps 3000 ms apart.
 */
package app.banner.analytics

import ads.TestAdsDi
import banner4.BannerPosition
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdType
import impression.AdImpression
import impression.UuidImpressionId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerImpressionReporterTest {

    @Test
    fun impressionThenClickAreSentWithPlacementPositionAndAdParams() {
        val di = TestAdsDi()
        val now = System.currentTimeMillis()
        val impression = AdImpression(AdType.BANNER, UuidImpressionId(), 0.4, now - 3000, now, AdNetwork.ADMOB)
        val reporter = BannerImpressionReporter(impression, BannerPosition.BOTTOM, "main_screen", di = di)

        reporter.reportImpression()
        reporter.reportClick()

        // Events are kept in call order, so the impression must come first and the click second.
        assertEquals(listOf("ad_banner_impression", "ad_banner_click"), di.events.map { it.name })
        di.events.forEach {
            assertEquals("main_screen", it.data.getString("placement"))
            // BOTTOM is sent in lower case and ADMOB as "admob"; the mediation value is not the
            // impression's network.
            assertEquals("bottom", it.data.getString("place"))
            assertEquals("admob", it.data.getString("networkName"))
            assertEquals("applovinmax", it.data.getString("mediation"))
            assertTrue(it.data.containsKey("personalized_ads"))
        }
    }
}
