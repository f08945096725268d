/*
 * Steps a rate storage through attempts 1 to 7 with start 3, interval 2 and count 2, counting a
 * view each time the dialog is due. It checks that the dialog is due on attempts 3 and 5 only,
 * after which the storage is disabled.
 */
package rate

import ads.rate.SharedPrefsRateStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RateRuleTest {

    @Test
    fun dialogIsDueAtStartThenEveryIntervalUpToTheLimit() {
        val storage = SharedPrefsRateStorage(RuntimeEnvironment.getApplication())
        val config = RateConfig(start = 3, interval = 2, count = 2, enabled = true)
        val due = (1..7).map { attempt ->
            storage.setRateCount(attempt)
            storage.shouldShowRateDialog(config).also { if (it) storage.setViewCount(storage.getViewCount() + 1) }
        }
        assertEquals(listOf(false, false, true, false, true, false, false), due)
        assertTrue(storage.isDisabled())
    }
}
