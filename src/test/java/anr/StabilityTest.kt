/*
 * Checks AnrWatchdog, used as an RxJava ObservableOnSubscribe, and the charging stream of
 * BatteryMonitorImpl under Robolectric. The watchdog result depends on whether the main looper is
 * being idled. While runMainLooperFor idles it, the watchdog stays quiet; a plain sleep leaves the
 * looper unanswered.
 */
package anr

import android.content.Intent
import android.os.Looper
import battery2.BatteryMonitorImpl
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StabilityTest {

    /**
     * Idles the main looper every 10 ms of real time for ms milliseconds, so anything the watchdog
     * posts there runs promptly.
     */
    private fun runMainLooperFor(ms: Long) {
        val until = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun watchdogReportsOnlyWhenTheMainLooperStopsAnswering() {
        val reports = Observable.create(AnrWatchdog(timeoutMs = 300, intervalMs = 50)).test()
        // While the main looper runs, its ticks keep the watchdog quiet.
        runMainLooperFor(800)
        assertTrue(reports.values().isEmpty())

        // The main looper stops: after the timeout one report with the main thread's stack.
        Thread.sleep(800)
        assertEquals(1, reports.values().size)
        assertTrue(reports.values()[0].toString().startsWith("Application Not Responding for at least 300 ms"))
        reports.dispose()
    }

    @Test
    fun batteryMonitorFollowsThePowerCable() {
        val app = RuntimeEnvironment.getApplication()
        val charging = BatteryMonitorImpl(app).observeCharging().test()
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        shadowOf(Looper.getMainLooper()).idle()
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        shadowOf(Looper.getMainLooper()).idle()
        // The stream starts with false, then follows the connect and disconnect broadcasts.
        assertEquals(listOf(false, true, false), charging.values())
    }
}
