// Stand-in for InMobi SDK (not served here): AdMetaInfo of a loaded ad.
package com.inmobi.ads;

import java.util.UUID;

public class AdMetaInfo {
    private final String creativeID = UUID.randomUUID().toString();
    public String getCreativeID() { return creativeID; }
}
