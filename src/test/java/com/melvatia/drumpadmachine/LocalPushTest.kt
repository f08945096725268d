package com.melvatia.drumpadmachine

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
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
}
