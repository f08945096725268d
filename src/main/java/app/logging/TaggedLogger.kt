/*
 * Routes java.util.logging records for one namespace to Android logcat under a fixed tag. The
 * named Logger accepts every level, but the attached LogcatHandler starts at OFF. Nothing prints
 * until setLevel raises the handler's threshold. Each log helper passes through the Logger to that
 * handler, which maps the level to a logcat priority and appends any stack trace.
 */
package app.logging

import android.util.Log
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogManager
import java.util.logging.LogRecord
import java.util.logging.Logger

abstract class TaggedLogger(
    val tag: String,
    loggerNamespace: String,
) {

    /**
     * Level ALL leaves all filtering to the handler, and disabling parent handlers keeps records
     * from also reaching the root logger's handlers.
     */
    private val logger = Logger.getLogger(loggerNamespace).apply {
        useParentHandlers = false
        level = Level.ALL
    }
    private val handler = LogcatHandler()

    init {
        // Output stays off until a level is set.
        handler.apply {
            level = Level.OFF
        }

        LogManager.getLogManager().addLogger(logger)
        logger.attachHandler(handler)
    }

    /**
     * Adds the handler only if this exact instance is not already attached to the logger.
     */
    private fun Logger.attachHandler(handlerToAdd: Handler) {
        for (h in handlers) {
            if (handlerToAdd == h) {
                return
            }
        }
        addHandler(handlerToAdd)
    }

    private fun log(level: Level, msg: String) {
        logger.log(level, msg)
    }

    private fun logThrowable(level: Level, msg: String, thrown: Throwable) {
        logger.log(level, msg, thrown)
    }

    inner class LogcatHandler : Handler() {
        override fun close() {}

        override fun flush() {}

        override fun publish(record: LogRecord) {
            if (!isLoggable(record)) {
                return
            }
            // Levels absent from the map, such as ALL, fall back to VERBOSE; for example, WARNING
            // maps to Log.WARN.
            val priority = LevelPriorityMap.levelPriorities[record.level] ?: Log.VERBOSE
            var msg: String = "${record.message}\n"
            record.thrown?.let {
                msg += Log.getStackTraceString(record.thrown)
            }
            Log.println(priority, tag, msg)
        }
    }

    fun logConfig(msg: String) {
        log(Level.CONFIG, msg)
    }

    fun logInfo(msg: String) {
        log(Level.INFO, msg)
    }

    fun logWarning(msg: String) {
        log(Level.WARNING, msg)
    }

    fun logSevere(msg: String) {
        log(Level.SEVERE, msg)
    }

    fun logFine(msg: String) {
        log(Level.FINE, msg)
    }

    fun logWarningThrowable(msg: String, throwable: Throwable) {
        logThrowable(Level.WARNING, msg, throwable)
    }

    fun logSevereThrowable(msg: String, throwable: Throwable) {
        logThrowable(Level.SEVERE, msg, throwable)
    }

    open fun setLevel(level: Level) {
        handler.level = level
    }
}
