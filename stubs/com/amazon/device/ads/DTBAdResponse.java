// Stand-in for Amazon Publisher Services (APS/DTB) SDK (not served here): DTBAdResponse, a (blank) bid for the request's sizes.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DTBAdResponse {
    private final List<DTBAdSize> sizes;
    private final Map<String, String> customTargets;
    private final String bidId = UUID.randomUUID().toString();

    DTBAdResponse(List<DTBAdSize> sizes, Map<String, String> customTargets) {
        this.sizes = Collections.unmodifiableList(new ArrayList<>(sizes));
        this.customTargets = customTargets;
    }

    public List<DTBAdSize> getDTBAds() { return sizes; }

    public Map<String, String> getCustomTargets() { return customTargets; }

    @Override public String toString() { return "DTBAdResponse(" + bidId + ", " + sizes + ")"; }
}
