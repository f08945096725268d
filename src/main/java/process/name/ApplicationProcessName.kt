/*
 * Returns the calling process's name through Application.getProcessName, which needs API 28; the
 * context and pid are ignored.
 */
package process.name

import android.annotation.TargetApi
import android.app.Application
import android.content.Context

@TargetApi(28)
internal class ApplicationProcessName : ProcessNameStrategy {

    private val strategyName = "app"

    override fun getProcessName(context: Context, pid: Int): String {
        return Application.getProcessName()
    }

}
