// Stand-in for AppLovin MAX SDK (not served here): MaxNetworkResponseInfo, one network of a waterfall.
package com.applovin.mediation;

import android.os.Bundle;

public interface MaxNetworkResponseInfo {
    enum AdLoadState { AD_LOAD_NOT_ATTEMPTED, AD_LOADED, FAILED_TO_LOAD }

    AdLoadState getAdLoadState();
    MaxMediatedNetworkInfo getMediatedNetwork();
    Bundle getCredentials();
    long getLatencyMillis();
    MaxError getError();
}
