// Stand-in for BidMachine SDK (not served here): BMError.
package io.bidmachine.utils;

/**
 * Keeps the code but exposes only the message; BidMachine's own BMError also offers getCode.
 */
public class BMError {
    public static final BMError NotInitialized = new BMError(100, "BidMachine is not initialized");
    public static final BMError NotLoaded = new BMError(103, "Ad is not loaded");
    public static final BMError Destroyed = new BMError(104, "Ad was destroyed");

    private final int code;
    private final String message;

    public BMError(int code, String message) { this.code = code; this.message = message; }

    public String getMessage() { return message; }

    @Override public String toString() { return "BMError{" + code + ": " + message + "}"; }
}
