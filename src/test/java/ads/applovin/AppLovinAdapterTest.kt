/*
 * Checks that AppLovinAdapter finishes initializing only once an activity exists. Then a banner
 * load plus one revenue callback must yield the request, impression and revenue events, in that
 * order, through AdEventReporter. The setup and teardown swap the RxJava 2 computation scheduler
 * for an inline one and restore it afterwards.
 */
package ads.applovin

import android.app.Activity
import android.os.Looper
import ads.bidreporting.AdEventReporter
import ads.events.AdTypeEventData
import ads.max.config.MaxBannerConfigImpl
import ads.max.config.MaxConfigImpl
import ads.max.config.MaxMediatorConfigImpl
import app.di.AdDependencies
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.lorrafen.ads.AdType
import com.lorrafen.analytics.event.Event
import consent6.ConsentManager
import impression.UuidImpressionId
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import lifecycle.activity.ActivityTracker
import maxbanner.MaxBannerAdListener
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

@RunWith(RobolectricTestRunner::class)
class AppLovinAdapterTest {

    /**
     * Schedulers.from wraps an executor that runs each task on the calling thread. Work sent to
     * the computation scheduler therefore finishes inside the test's own calls.
     */
    @Before
    fun setUp() = RxJavaPlugins.setComputationSchedulerHandler { Schedulers.from { it.run() } }

    /**
     * Restoring the default schedulers keeps the inline one from leaking into other tests.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun maxStartsWithTheFirstActivityAndReportsABannerImpressionAndItsRevenue() {
        val app = RuntimeEnvironment.getApplication()
        val tracker = ActivityTracker().also { it.registerCallbacks(app) }
        // One mediator config fills two slots of MaxConfigImpl.
        val unit = MaxMediatorConfigImpl(true, "max-unit", emptyMap())
        val config = MaxConfigImpl(true, MaxBannerConfigImpl(true, "max-banner", false, "", 0, 0, emptyMap()),
            unit, unit, mapOf("key" to "value"), emptySet(), emptySet(), emptySet(), false)
        val sent = mutableListOf<Event>()
        val max = AppLovinAdapter(config, AdEventReporter({ sent += it }, AdTypeEventData()),
            AdDependencies(app, tracker, ConsentManager.getInstance(app), ClockImpl()))
        // Subscribing before any activity exists lets the test see onInitialized complete later.
        val init = max.onInitialized.test()
        shadowOf(Looper.getMainLooper()).idle()
        // With no activity created yet, idling the looper is not enough to initialize.
        assertFalse(max.isInitialized())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Setting up the first activity is what completes initialization.
        init.assertComplete()
        assertTrue(max.isInitialized())

        // A banner loaded on the MAX stand-in becomes a MediationAd whose revenue the adapter reports.
        var loaded: MaxAd? = null
        // The unit id comes from the config's banner mediator config, max-banner, which the event
        // assertion below checks.
        val view = MaxAdView(max.config.bannerMediatorConfig.adUnitId, MaxAdFormat.BANNER, activity)
        view.setListener(object : MaxBannerAdListener() {
            override fun onAdLoaded(ad: MaxAd) { loaded = ad }
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) = Unit
        })
        view.loadAd()
        max.reset()
        shadowOf(Looper.getMainLooper()).idle()
        // loaded!! fails if onAdLoaded was not called while the looper idled.
        val ad = MaxMediationAd.factory.create(loaded!!, AdType.BANNER, UuidImpressionId(), 1L, 2L, max.countryCode)
        max.onAdRevenuePaid(ad)

        // The request and impression events come from the banner load; ad_adjust_revenue comes
        // from onAdRevenuePaid.
        assertEquals(listOf("ad_banner_request_max", "ad_banner_impression_max", "ad_adjust_revenue"), sent.map { it.name })
        assertEquals("max-banner", sent[1].data.getString("adUnitId"))
        // The mediation ad's revenue must equal the loaded MaxAd's revenue exactly.
        assertEquals(loaded!!.revenue, ad.revenue, 0.0)
    }
}
