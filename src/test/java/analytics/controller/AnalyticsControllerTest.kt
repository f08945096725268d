package analytics.controller

import adid.AdIdProvider
import analytics4.Analytics
import app.analytics.ml.AnalyticsMlModule
import app.config4.RemoteConfigManager
import app.consent5.ConsentState
import app.gdpr.ConsentStatus as GdprStatus
import app.lifecycle.LifecycleModule
import app.sync.RegionCode
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorrafen.analytics.event.Event
import com.lorrafen.fcm.PushTokenManager
import consent6.ConsentManager
import network.ConnectionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AnalyticsControllerTest {

    @Test
    fun hubEventsWaitForConsentThenGoWhereTheEventsTableSays() {
        val app = RuntimeEnvironment.getApplication()
        LifecycleModule.start(app)
        val ids = AdIdProvider.getWithContext(app)
        val consent = ConsentManager.getInstance(app)
        consent.easyConsent.setState(ConsentState.UNKNOWN)
        consent.adsConsent.setState(GdprStatus.UNKNOWN)
        consent.applies.getRegion().set(RegionCode.EU)
        // J19: the SDK start builds the routing controller and subscribes it to the hub.
        val controller = AnalyticsMlModule.createAnalyticsMl(
            app, Analytics.getInstance(), RemoteConfigManager.getInstanceWith(app), consent.consentStore,
            ids, PushTokenManager.getInstance(app), LifecycleModule.obtainInstance(), ConnectionManager.create(app)
        )
        Analytics.getInstance().subscribeEvents(controller)
        val firebase = FirebaseAnalytics.getInstance(app)

        Event.EventBuilder("lesson_finished").putString("lesson", "3").build().send()
        Event.EventBuilder("ad_rewarded_request").build().send()
        settle()
        assertFalse("nothing leaves before the consent flow", firebase.eventNames.contains("lesson_finished"))

        consent.controller.completeConsent()
        consent.controller.applyConsent()
        settle()
        // The held event goes out once the analytics consent is given: to Firebase, not to Facebook.
        assertTrue(firebase.eventNames.toString(), firebase.eventNames.contains("lesson_finished"))
        assertEquals("3", firebase.eventParams[firebase.eventNames.lastIndexOf("lesson_finished")].getString("lesson"))
        assertFalse(AppEventsLogger.eventNames.contains("lesson_finished"))
        // An ad event goes the way of its family in the table.
        assertTrue(firebase.eventNames.toString(), firebase.eventNames.contains("ad_rewarded_request"))
    }

    private fun settle() {
        repeat(30) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
    }
}
