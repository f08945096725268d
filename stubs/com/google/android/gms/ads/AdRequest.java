// Stand-in for Google Mobile Ads SDK: AdRequest and its Builder (nothing reads the network extras).
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    protected AdRequest(Builder builder) {}

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() { return new AdRequest(this); }
    }
}
