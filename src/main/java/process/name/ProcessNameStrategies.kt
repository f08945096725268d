/*
 * Builds the process-name strategies in a fixed order, adding the API 28 Application lookup only
 * on devices that support it.
 */
package process.name

import android.os.Build

internal object ProcessNameStrategies {

    fun getStrategies(): List<ProcessNameStrategy> {
        val strategies = mutableListOf<ProcessNameStrategy>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            strategies += ApplicationProcessName()
        }
        // The remaining three strategies are added on every API level, after the optional one.
        strategies += ActivityThreadProcessName()
        strategies += CmdlineProcessName()
        strategies += ActivityManagerProcessName()

        return strategies
    }

}
