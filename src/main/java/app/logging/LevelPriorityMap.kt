package app.logging

import android.util.Log
import java.util.logging.Level

/**
 * Maps java.util.logging levels to android.util.Log priorities.
 */
object LevelPriorityMap {
    /**
     * Everything below CONFIG, FINE included, prints as VERBOSE; levels without an entry, such as
     * ALL and OFF, use the handler's VERBOSE fallback.
     */
    val levelPriorities = mapOf(
        // FINEST = 300
        Level.FINEST to Log.VERBOSE,
        Level.FINEST to Log.VERBOSE,
        // FINER = 400
        Level.FINER to Log.VERBOSE,
        Level.FINE to Log.VERBOSE,
        // CONFIG = 700
        Level.CONFIG to Log.DEBUG,
        // INFO = 800
        Level.INFO to Log.INFO,
        // WARNING = 900
        Level.WARNING to Log.WARN,
        // SEVERE = 1000
        Level.SEVERE to Log.ERROR
    )
}
