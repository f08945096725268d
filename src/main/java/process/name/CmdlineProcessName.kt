/*
 * Reads a process name from the cmdline file under /proc for the given pid.
 */
package process.name

import android.content.Context
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader

internal class CmdlineProcessName : ProcessNameStrategy {

    private val strategyName = "cmd"

    override fun getProcessName(context: Context, pid: Int): String {
        val cmdline = BufferedReader(InputStreamReader(FileInputStream("/proc/$pid/cmdline")))

        val sb = StringBuilder()
        var i = cmdline.read()
        // Reading stops at the first NUL byte, which ends the first argument, or at end of file,
        // where read returns -1.
        while (i > 0) {
            sb.append(i.toChar())
            i = cmdline.read()
        }
        cmdline.close()
        return sb.toString()
    }

}
