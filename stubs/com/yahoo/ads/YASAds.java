// Stand-in for Yahoo Mobile SDK (not served here): YASAds takes the log level.
package com.yahoo.ads;

public final class YASAds {
    private YASAds() {}

    public static void setLogLevel(int level) {}
}
