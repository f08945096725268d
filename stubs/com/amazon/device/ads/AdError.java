// Stand-in for Amazon Publisher Services (APS/DTB) SDK (not served here): AdError of a bid request.
package com.amazon.device.ads;

public class AdError {
    public enum ErrorCode { INTERNAL_ERROR, REQUEST_ERROR }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) { this.code = code; this.message = message; }

    public String getMessage() { return message; }

    @Override public String toString() { return "AdError(" + code + ", " + message + ")"; }
}
