package com.melvatia.drumpadmachine

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.melvatia.drumpadmachine.fcm.LocalPushReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J14: a local reminder for a free user posts the library notification, which opens the splash screen. */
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
}
