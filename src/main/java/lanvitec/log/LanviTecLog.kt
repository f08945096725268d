/*
 * Module logger with a fixed tag, plus short alias methods that forward to the base level calls.
 * Most aliases map one to one. When a throwable is given, d and error switch to the
 * throwable-logging variant, and d then logs at warning level instead of fine.
 */
package lanvitec.log

import app.logging.TaggedLogger

/**
 * Custom logger for modules with separate tag.
 */
internal object LanviTecLog : TaggedLogger("LanviTecModule", "com.lorrafen.lanvitec") {
    // The short names the module's callers use.
    @JvmField val instance = this
    val log get() = this
    fun log(msg: String) = logInfo(msg)
    fun info(msg: String) = logInfo(msg)
    fun i(msg: String) = logInfo(msg)
    fun config(msg: String) = logConfig(msg)
    fun debug(msg: String) = logFine(msg)
    fun fine(msg: String) = logFine(msg)
    fun d(msg: String, t: Throwable? = null) = if (t == null) logFine(msg) else logWarningThrowable(msg, t)
    fun warning(msg: String) = logWarning(msg)
    fun e(msg: String) = logSevere(msg)
    fun error(msg: String, t: Throwable? = null) = if (t == null) logSevere(msg) else logSevereThrowable(msg, t)
}
