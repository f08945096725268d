// Stand-in for Verizon Ads SDK (not served here): VASAds keeps the data privacy it is given.
package com.verizon.ads;

public final class VASAds {
    private static DataPrivacy dataPrivacy;

    private VASAds() {}

    public static void setDataPrivacy(DataPrivacy privacy) { dataPrivacy = privacy; }

    public static DataPrivacy getDataPrivacy() { return dataPrivacy; }
}
