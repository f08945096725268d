package com.melvatia.drumpadmachine

import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.melvatia.drumpadmachine.fcm.DPMFirebaseMessagingService
import com.melvatia.drumpadmachine.fcm.LocalPushReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.startManifestProviders
import standin.waitForNextActivity
import standin.withConfigServer
import java.time.Duration

/** J14: a local reminder for a free user posts the library notification, which opens the splash screen; a new FCM token reaches the app. */
@RunWith(RobolectricTestRunner::class)
class LocalPushTest {
    @Test
    fun reminderPostsNotification() {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        LocalPushReceiver().onReceive(app, Intent().putExtra("PushHelper.extraPushType", 4))
        var tries = 0
        while (manager.allNotifications.isEmpty() && tries++ < 60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(50)
        }
        assertEquals(1, manager.allNotifications.size)
        val open = shadowOf(manager.allNotifications[0].contentIntent).savedIntent
        assertTrue(open.component!!.className.endsWith(".SplashActivity"))
        assertEquals("action_open_library", open.action)
    }

    @Test
    fun newFcmTokenIsHandedOnBeforeConsent() {
        val app = RuntimeEnvironment.getApplication()
        startManifestProviders()
        val tokens = mutableListOf<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { tokens.add(intent.getStringExtra("token")!!) }
        }, IntentFilter("tokenReceiver"))
        Robolectric.buildService(DPMFirebaseMessagingService::class.java).create().get().onNewToken("fcm-token")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tokens.toString(), tokens.single().isNotEmpty())
        // The registration token FCM hands over is the one passed on, not an installation auth token.
        assertEquals("fcm-token", tokens.single())
    }

    /** Find 2: a push for a preset the app has no info on opens it with the info the presets server gives over HTTPS. */
    @Test
    fun pushForAnUnknownPresetOpensItWithTheServersInfo() = withConfigServer { server ->
        val app = RuntimeEnvironment.getApplication()
        // Tapping a remote push opens the launcher with the push's data.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("action", "open_preset").putExtra("presetId", "290")
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val main = Robolectric.buildActivity(MainActivityDPM::class.java, waitForNextActivity(splash)).setup().get()
        val title = main.findViewById<TextView>(R.id.sounbar_title)!!
        assertTrue(server.requests.toString(), idleUntil { title.text.toString() == "Night Drive" })
        assertTrue(server.requests.contains("GET presets.example /dpm/presets_config_v10/presets/290"))
    }
}
