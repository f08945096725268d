// Stand-in for AppLovin MAX SDK (not served here): MaxAd, a loaded ad.
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();
    String getAdUnitId();
    String getNetworkName();
    String getNetworkPlacement();
    String getCreativeId();
    String getPlacement();
    double getRevenue();
    String getRevenuePrecision();
    MaxAdWaterfallInfo getWaterfall();
    String getAdValue(String key);
}
