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

    /** Find 22: after an app update, the SDK start drops the stored events table together with its ETag. */
    @Test
    fun aNewAppVersionDropsTheStoredEventsTableAndItsEtag() {
        val app = RuntimeEnvironment.getApplication()
        LifecycleModule.start(app)
        // Left by the previous app version: a downloaded table and the ETag it came with.
        val stored = app.getSharedPreferences("com.lorrafen.analytics.SETTINGS", 0)
        stored.edit().putString("event_info_config", "event_name,gdpr,adjust_token,adjust,facebook,firebase,ets,immediate,ml\nlesson_finished,0,,0,1,0,1,0,0")
            .putString("event_info_config_etag", "\"table-2.23.0\"").putString("event_info_app_version", "2.23.0").commit()
        val consent = ConsentManager.getInstance(app)
        AnalyticsMlModule.createAnalyticsMl(
            app, Analytics.getInstance(), RemoteConfigManager.getInstanceWith(app), consent.consentStore,
            AdIdProvider.getWithContext(app), PushTokenManager.getInstance(app), LifecycleModule.obtainInstance(), ConnectionManager.create(app)
        )
        settle()
        // The next download must not send If-None-Match, or the server answers 304 and the table is never restored.
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName, stored.getString("event_info_app_version", null))
        assertEquals("", stored.getString("event_info_config", ""))
        assertEquals("", stored.getString("event_info_config_etag", ""))
    }

    private fun settle() {
        repeat(30) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
    }
}
