package errors;

import util.log.Logger2;

/** Logs an error that ends an Rx chain. */
public final class ErrorLogger {
    private ErrorLogger() {}

    public static void log(Throwable error) {
        Logger2.INSTANCE.errorWithThrowable("ErrorLogger", String.valueOf(error.getMessage()), error);
    }
}
