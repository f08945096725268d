// Stand-in for AppLovin MAX SDK (not served here): MaxAd, a loaded ad.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
    String getNetworkName();
    String getNetworkPlacement();
    String getCreativeId();
    String getPlacement();
    double getRevenue();
    MaxAdWaterfallInfo getWaterfall();
    String getAdValue(String key);
}
