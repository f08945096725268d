package app.banner.analytics

import ads.events.AdMediationInfo
import ads.events.AdTypeEventData
import analytics4.EventConsumer
import app.analytics.info.ConnectionInfoProvider
import app.analytics.info2.AdEventParamsProvider
import app.analytics.info2.OrientationInfoProvider
import app.analytics.info2.PersonalizedAdsInfoProvider
import app.dependencies.AdDependencies
import app.mediator.MediatorConfigImpl
import banner4.BannerPosition
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdType
import com.lorrafen.analytics.event.Event
import consent6.ConsentManager
import impression.AdImpression
import impression.UuidImpressionId
import network.ConnectionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import util.time.ClockImpl

@RunWith(RobolectricTestRunner::class)
class BannerImpressionReporterTest {

    @Test
    fun impressionThenClickAreSentWithPlacementPositionAndAdParams() {
        val app = RuntimeEnvironment.getApplication()
        val events = mutableListOf<Event>()
        val di = object : AdDependencies {
            override val calendar = ClockImpl()
            override val commonInfo = AdEventParamsProvider(
                ConnectionInfoProvider(ConnectionManager.getOrCreate(app)),
                OrientationInfoProvider(app.resources),
                PersonalizedAdsInfoProvider(ConsentManager.getInstance(app))
            )
            override val mediationInfo = AdMediationInfo(MediatorConfigImpl(true, AdNetwork.APPLOVIN_MAX, 3000, true))
            override val analytics = EventConsumer { events += it }
            override val adUnitInfo = AdTypeEventData()
        }
        val now = System.currentTimeMillis()
        val impression = AdImpression(AdType.BANNER, UuidImpressionId(), 0.4, now - 3000, now, AdNetwork.ADMOB)
        val reporter = BannerImpressionReporter(impression, BannerPosition.BOTTOM, "main_screen", di = di)

        reporter.reportImpression()
        reporter.reportClick()

        assertEquals(listOf("ad_banner_impression", "ad_banner_click"), events.map { it.name })
        events.forEach {
            assertEquals("main_screen", it.data.getString("placement"))
            assertEquals("bottom", it.data.getString("place"))
            assertEquals("admob", it.data.getString("networkName"))
            assertEquals("applovinmax", it.data.getString("mediation"))
            assertTrue(it.data.containsKey("personalized_ads"))
        }
    }
}
