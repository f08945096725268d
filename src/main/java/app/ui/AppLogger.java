/*
 * Forwards each static call to the Logger2.INSTANCE method its body names, giving several alias
 * names per level. The instance field gives callers an object to reach the static methods through,
 * and it holds no state.
 */
package app.ui;

import util.log.Logger2;

/**
 * The app's static log facade over util.log.Logger2 (callers use the static methods, some through
 * {@code AppLogger.instance}).
 */
public final class AppLogger {
    public static final AppLogger instance = new AppLogger();

    /**
     * Private, so the instance field is the only object of this class.
     */
    private AppLogger() {}

    public static void verbose(String tag, String message) { Logger2.INSTANCE.verbose(tag, message); }
    public static void debug(String tag, String message) { Logger2.INSTANCE.debug(tag, message); }
    public static void info(String tag, String message) { Logger2.INSTANCE.info(tag, message); }
    public static void warn(String tag, String message) { Logger2.INSTANCE.info(tag, message); }
    public static void warning(String tag, String message) { Logger2.INSTANCE.info(tag, message); }
    public static void error(String tag, String message) { Logger2.INSTANCE.error(tag, message); }
    /**
     * This overload, errorWithThrowable, exception and e all pass tag, message and throwable to
     * errorWithThrowable.
     */
    public static void error(String tag, String message, Throwable th) { Logger2.INSTANCE.errorWithThrowable(tag, message, th); }
    public static void errorWithThrowable(String tag, String message, Throwable th) { Logger2.INSTANCE.errorWithThrowable(tag, message, th); }
    public static void exception(String tag, String message, Throwable th) { Logger2.INSTANCE.errorWithThrowable(tag, message, th); }
    /**
     * log and d both log at debug level, just as v logs at verbose.
     */
    public static void log(String tag, String message) { Logger2.INSTANCE.debug(tag, message); }
    public static void d(String tag, String message) { Logger2.INSTANCE.debug(tag, message); }
    public static void v(String tag, String message) { Logger2.INSTANCE.verbose(tag, message); }
    public static void w(String tag, String message) { Logger2.INSTANCE.info(tag, message); }
    public static void e(String tag, String message, Throwable th) { Logger2.INSTANCE.errorWithThrowable(tag, message, th); }
    /**
     * Passes only the throwable to logThrowable, with no tag or message.
     */
    public static void recordException(Throwable th) { Logger2.INSTANCE.logThrowable(th); }
}
