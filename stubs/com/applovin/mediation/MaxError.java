// Stand-in for AppLovin MAX SDK (not served here): MaxError.
package com.applovin.mediation;

public interface MaxError {
    String getMessage();
    MaxAdWaterfallInfo getWaterfall();
}
