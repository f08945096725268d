// Stand-in for InMobi SDK (not served here): InMobiAdRequestStatus.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public enum StatusCode { NO_ERROR, NO_FILL, INTERNAL_ERROR, REQUEST_INVALID }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) { this.statusCode = statusCode; this.message = message; }

    public StatusCode getStatusCode() { return statusCode; }

    public String getMessage() { return message; }
}
