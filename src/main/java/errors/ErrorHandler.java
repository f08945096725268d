package errors;

import util.log.Logger2;

/** Terminal error handler of the app's Rx chains: logs the error. */
public final class ErrorHandler {
    private ErrorHandler() {}

    public static void handleError(Throwable error) {
        Logger2.INSTANCE.errorWithThrowable("ErrorHandler", "Unhandled error: " + error.getMessage(), error);
    }
}
