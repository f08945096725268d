// Stand-in for InMobi SDK (not served here): InMobiAdRequestStatus.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public enum StatusCode { REQUEST_INVALID }

    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) { this.message = message; }

    public String getMessage() { return message; }
}
