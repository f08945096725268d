// Stand-in for Google Mobile Ads SDK: ResponseInfo (a fresh response id per loaded ad).
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();

    public String getResponseId() { return responseId; }

    @Override public String toString() { return "ResponseInfo(" + responseId + ")"; }
}
