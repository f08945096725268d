// Stand-in for AppLovin MAX SDK (not served here): MaxMediatedNetworkInfo.
package com.applovin.mediation;

public interface MaxMediatedNetworkInfo {
    String getName();
    String getAdapterClassName();
}
