/*
 * Common contract for the ways of resolving a process name from a context and a pid.
 */
package process.name

import android.content.Context

internal interface ProcessNameStrategy {

    fun getProcessName(context: Context, pid: Int): String
}
