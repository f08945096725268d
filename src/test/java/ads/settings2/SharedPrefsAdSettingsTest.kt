/*
 * Checks SharedPrefsAdSettings against the application's shared preferences. Values left in the
 * old analytics preferences file are read by the first instance built, and a later write is what a
 * new instance sees afterwards. The crash memory snapshot stored in callback is handed out only
 * once.
 */
package ads.settings2

import android.content.Context
import org.robolectric.RuntimeEnvironment
import crash.CrashMemoryData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stability.info.DiskInfo
import stability.info.MemoryInfo

@RunWith(RobolectricTestRunner::class)
class SharedPrefsAdSettingsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun oldAnalyticsPrefsAreMigratedOnceAndCrashSnapshotIsHandedOutOnce() {
        // commit() writes synchronously, so the old values are on disk before the settings object
        // is built.
        context.getSharedPreferences("com.lorrafen.ads.ANALYTICS_SETTINGS", Context.MODE_PRIVATE).edit()
            .putLong("spent_time", 42L).putInt("KEY_SESSION_TO_SEND", 3).putString("KEY_CURRENT_GROUP", "b").commit()
        val settings = SharedPrefsAdSettings(context)
        assertEquals(42L, settings.elapsedSeconds)
        assertEquals(3, settings.sendSession)
        assertEquals("b", settings.group)

        settings.elapsedSeconds = 7L
        assertEquals(7L, SharedPrefsAdSettings(context).elapsedSeconds) // the old file was cleared

        val snapshot = CrashMemoryData(MemoryInfo(1, 2, 3, true), DiskInfo(4, 5))
        settings.callback = snapshot
        assertEquals(snapshot, settings.callback)
        // The first read consumed the snapshot, so a second read returns null.
        assertNull(settings.callback)
    }
}
