/*
 * Checks that the application-based process name strategy, given the current pid, returns the
 * app's package name, which Android uses as the main process name by default.
 */
package process.name

import android.os.Process
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProcessNameTest {

    @Test
    fun applicationStrategyNamesTheAppProcess() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(context.packageName, ApplicationProcessName().getProcessName(context, Process.myPid()))
    }
}
