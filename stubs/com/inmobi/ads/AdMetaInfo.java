// Stand-in for InMobi SDK (not served here): AdMetaInfo of a loaded ad.
package com.inmobi.ads;

import java.util.UUID;

public class AdMetaInfo {
    private final String creativeID = UUID.randomUUID().toString();
    private final double bid;

    public AdMetaInfo(double bid) { this.bid = bid; }

    public String getCreativeID() { return creativeID; }

    public double getBid() { return bid; }
}
