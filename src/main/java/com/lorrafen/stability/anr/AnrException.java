package com.lorrafen.stability.anr;

public class AnrException extends Exception {

    /**
     * Holds the trace passed in by the caller. getStackTrace returns it in place of the trace
     * recorded where this exception was constructed.
     */
    private final StackTraceElement[] stackTrace;

    public AnrException(StackTraceElement[] stackTrace) {
        this.stackTrace = stackTrace;
    }

    /**
     * Builds a string from the class name, the message and the ANR stack trace.
     *
     * @return string representation of the error
     */
    public String toReportString() {

        //Class name
        final String className = getClass().getName();
        //Message
        final String localizedMessage = getLocalizedMessage();
        StringBuilder builder = new StringBuilder(localizedMessage != null ? className + ": " + localizedMessage : className).append("\n");
        //Stack trace
        for (StackTraceElement element : stackTrace) {
            // Each frame goes on its own line, in the order of the array.
            builder.append(element.toString()).append("\n");
        }
        return builder.toString();
    }

    @Override
    public StackTraceElement[] getStackTrace() {
        return stackTrace;
    }
}
