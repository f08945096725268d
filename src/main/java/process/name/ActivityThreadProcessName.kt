/*
 * Reads the current process name by reflection on a static ActivityThread method; the context and
 * pid arguments are ignored.
 */
package process.name

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("PrivateApi")
internal class ActivityThreadProcessName : ProcessNameStrategy {

    private val strategyName = "activity_thread"

    @Suppress("DiscouragedPrivateApi")
    override fun getProcessName(context: Context, pid: Int): String {
        // A failed lookup throws an exception instead of returning an empty string.
        return Class.forName("android.app.ActivityThread")
            .getMethod("currentProcessName")
            .invoke(null) as String
    }

}
