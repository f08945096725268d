/*
 * Logs to Android Log and, for debug and error, also sends lines to CrashReporter while enabled.
 * Every method except logThrowable and setEnabled first checks isLoggable, which returns false, so
 * those calls do nothing. logThrowable records to CrashReporter without that check.
 */
package util.log

import android.text.TextUtils
import android.util.Log
import app.analytics3.CrashReporter

object Logger2 {

    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField
    val instance = this

    /**
     * Crash report lines carry this class's simple name, not the Tag argument, for example
     * D/Logger2: message.
     */
    private val TAG = Logger2::class.java.simpleName

    private const val highLevel = Log.VERBOSE
    private const val lowLevel = 1
    /**
     * Controls only forwarding to CrashReporter, not Android Log.
     */
    private var enabled = true


    fun verbose(Tag: String, message: String) {
        if (isLoggable()) {
            Log.v(Tag, message)
        }
    }

    fun info(Tag: String, message: String) {
        if (isLoggable()) {
            Log.i(Tag, message)
        }
    }

    fun debug(Tag: String, message: String) {
        if (isLoggable()) {
            Log.d(Tag, message)
            if (enabled) {
                CrashReporter.log2("D/$TAG: $message")
            }
        }
    }

    fun error(Tag: String, message: String) {
        if (isLoggable()) {
            Log.e(Tag, message)
            if (enabled) {
                CrashReporter.log2("E/$TAG: $message")
            }
        }
    }

    fun errorWithThrowable(Tag: String, message: String, th: Throwable) {
        if (isLoggable()) {
            // An empty message skips the error line, but the stack trace is still printed.
            if (!TextUtils.isEmpty(message)) {
                error(Tag, message)
            }
            th.printStackTrace()
        }
    }

    fun logThrowable(th: Throwable) {
        // Checks neither isLoggable nor enabled.
        CrashReporter.recordException2(th)
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }


    // Logging is switched off in this build.
    private fun isLoggable(): Boolean {
        return false
    }
}
