package logging

import core.CoreModule
import java.util.logging.Level

/**
 * One switch for the SDK's log output, as a Unity game sets it at init.
 */
object LoggingSettings {
    fun setLevel(level: Level) {
        CoreModule.setLevel(level)
    }
}
