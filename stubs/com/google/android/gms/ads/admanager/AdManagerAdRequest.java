// Stand-in for Google Mobile Ads SDK: Ad Manager's AdManagerAdRequest.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public class AdManagerAdRequest extends AdRequest {
    AdManagerAdRequest(Builder builder) { super(builder); }

    public static class Builder extends AdRequest.Builder {
        @Override public AdManagerAdRequest build() { return new AdManagerAdRequest(this); }
    }
}
