// Stand-in for AppLovin MAX SDK (not served here): MaxAdWaterfallInfo.
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {
    MaxAd getLoadedAd();
    String getName();
    List<MaxNetworkResponseInfo> getNetworkResponses();
    long getLatencyMillis();
}
