package belvera

import android.os.Handler
import android.os.Looper
import crash.CrashLogger
import crash.CrashReport
import sdk.CoreSdk
import java.util.Collections
import java.util.WeakHashMap

/**
 * Object in charge of reporting exceptions that were caught by CrashGuards.
 */
object CrashReporter {

    /**
     * Keys are weak, so scopes can be garbage collected and then drop out of this set.
     */
    private val handledErrors: MutableSet<Any> =
        Collections.newSetFromMap(WeakHashMap())

    /**
     * Errors are ignored until enable is called.
     */
    private var enabled = false

    /**
     * Enables crash guard reporter.
     */
    @JvmStatic
    internal fun enable() {
        enabled = true
    }

    /**
     * Report executions caught by crash guard.
     *
     * @param o is crash shield's scope in which this error occurred.
     * This will be used later for preventing double handling for the same error.
     */
    @JvmStatic
    fun reportError(e: Throwable?, o: Any) {
        if (!enabled) {
            return
        }

        // The scope is marked handled even when CoreSdk is disabled and nothing is recorded.
        handledErrors += o
        if (CoreSdk.isEnabled()) {
            CrashLogger.record(e)

            CrashReport.Reporter
                .report(e, CrashReport.Kind.CrashShield)
                .send()
        }

        // This runs whether or not CoreSdk is enabled.
        postRethrow(e)
    }

    /**
     * Whether this scope did already handle an exception.
     *
     * @param o is crash shield's scope in question.
     * @return whether scope handled an exception already.
     */
    @JvmStatic
    fun isHandled(o: Any) = handledErrors.contains(o)

    /**
     * Posts a runnable to the main thread's handler, which wraps the throwable that was caught
     * by the crash guard in a runtime exception and reports it.
     *
     * @param throwable is throwable that was caught by the crash shield.
     */
    @JvmStatic
    fun postRethrow(throwable: Throwable?) {
        // isCrashReportingEnabled always returns false, so nothing is posted.
        if (isCrashReportingEnabled()) {
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    // stops if this runnable already handled an error
                    if (isHandled(this)) {
                        return
                    }

                    try {
                        if (isHandled(this)) {
                            return
                        }
                        try {
                            // The reported error is a RuntimeException whose cause is the caught
                            // throwable, which may be null.
                            throw RuntimeException(throwable)
                        } catch (t: Throwable) {
                            reportError(t, this)
                        }
                    } catch (t: Throwable) {
                        reportError(t, this)
                    }
                }
            })
        }
    }

    /**
     * Whether caught errors are posted to the main thread to be rethrown.
     */
    @JvmStatic
    fun isCrashReportingEnabled(): Boolean = false
}
