// Stand-in for the Adjust SDK's AdjustAdRevenue (not served here): an ad revenue the code reports; nothing reads its values.
package com.adjust.sdk;

public class AdjustAdRevenue {
    public AdjustAdRevenue(String source) {}

    public void setRevenue(Double revenue, String currency) {}

    public void setAdRevenueNetwork(String network) {}

    public void setAdRevenueUnit(String unit) {}

    public void setAdRevenuePlacement(String placement) {}
}
