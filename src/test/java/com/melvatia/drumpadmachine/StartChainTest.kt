/*
 * Drives the app's start chain under Robolectric: the second splash is built and run, the main
 * looper is advanced until the splash starts its successor, and that recorded intent then builds
 * the main activity, whose fragment manager must hold the fragment tagged "library".
 */
package com.melvatia.drumpadmachine

import android.os.Looper
import com.melvatia.drumpadmachine.activities.SplashActivity2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J1: the second splash opens the main screen, which shows the library with the bottom navigation. */
@RunWith(RobolectricTestRunner::class)
class StartChainTest {
    @Test
    fun splashOpensMainScreenWithLibrary() {
        val splash = Robolectric.buildActivity(SplashActivity2::class.java).setup().get()
        // Moves the looper's clock 31 seconds ahead, so any delayed start of the next activity has
        // run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivityDPM::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivityDPM::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(main.supportFragmentManager.findFragmentByTag("library"))
    }
}
