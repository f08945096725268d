/*
 * Finds the process name by scanning the running app processes for the one whose pid matches.
 */
package process.name

import android.content.Context
import app.ext.getActivityManager

internal class ActivityManagerProcessName : ProcessNameStrategy {

    private val strategyName = "activity"

    override fun getProcessName(context: Context, pid: Int): String {
        val am = context.getActivityManager()
        // An empty string signals failure: no process list, no matching pid, or a process with no
        // name.
        val processes = am.runningAppProcesses ?: return ""

        val processInfo = processes.firstOrNull { pid == it.pid } ?: return ""
        return processInfo.processName ?: ""
    }

}
