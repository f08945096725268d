package app.lifecycle

import android.app.Activity
import android.content.Intent
import com.lorrafen.analytics.event.Event
import com.lorrafen.lifecycle.session.SessionService
import com.lorrafen.lifecycle.unity.LifecyclePlugin
import com.lorrafen.unity.JavaMessageHandler
import com.lorrafen.modules.unity.UnityPlugin
import com.melvatia.drumpadmachine.DrumPadMachineApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.startManifestProviders
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SessionLifecycleTest {

    @Test
    fun activityStartAndStopRunASessionWithItsServiceAndUnityEvents() {
        val app = RuntimeEnvironment.getApplication()
        startManifestProviders()
        // Session counts are kept per app version too.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        LifecycleModule.start(app)
        val tracker = LifecycleModule.sessionTracker
        val states = mutableListOf<Int>()
        tracker.observeSessions().flatMap { it.stateObservable() }.subscribe { states.add(it) }

        // A Unity game joins the lifecycle plugin and gets its messages through its handler.
        val unity = CopyOnWriteArrayList<String>()
        UnityPlugin.UnityInit("{}", JavaMessageHandler { name, json -> unity.add("$name $json") })
        LifecyclePlugin.LifecycleInit()

        // The app's own process lifecycle handlers: the foreground one marks it ready, the background one logs.
        val appEvents = CopyOnWriteArrayList<String>()
        analytics4.Analytics.getInstance().subscribeEvents { e: Event -> if (e.name == "app_inBackground") appEvents.add(e.name) }

        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(DrumPadMachineApplication.getInstance().settings.isReady)
        assertTrue(tracker.isActive())
        val firstId = tracker.currentSession().id
        assertEquals(Intent(app, SessionService::class.java).component, shadowOf(app).nextStartedService.component)

        controller.pause().stop()
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS)
        assertTrue("within the timeout the session only may stop", tracker.isActive())
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(listOf(104, 101, 102, 104), states)
        assertEquals(listOf("app_inBackground"), appEvents)
        assertEquals(SessionService::class.java.name, shadowOf(app).nextStoppedService.component?.className)

        // Coming back after the stop opens the next session id.
        controller.start().resume()
        assertEquals(firstId + 1, tracker.currentSession().id)

        // The plugin's work runs on its own thread, then posts to the main looper.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertTrue(unity.toString(), unity.any { it.startsWith("ELSessionStateChanged") && it.contains("stopped") })
        assertTrue(unity.toString(), unity.any { it.startsWith("ELApplicationStateChanged") && it.contains("background") })
    }
}
