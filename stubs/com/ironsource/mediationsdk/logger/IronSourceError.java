// Stand-in for IronSource SDK (not served here): IronSourceError.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    public static final int ERROR_NOT_INIT = 508;
    public static final int ERROR_CODE_SHOW_FAILED = 520;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) { this.errorCode = errorCode; this.errorMessage = errorMessage; }

    public int getErrorCode() { return errorCode; }

    @Override public String toString() { return "errorCode:" + errorCode + ", errorMessage:" + errorMessage; }
}
