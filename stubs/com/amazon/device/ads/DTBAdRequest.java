// Stand-in for Amazon Publisher Services (APS/DTB) SDK (not served here): DTBAdRequest; a load answers with a bid for its sizes once AdRegistration is set up.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import standin.BlankFullScreenAd;

public class DTBAdRequest {
    private final List<DTBAdSize> sizes = new ArrayList<>();
    private final Map<String, String> customTargets = new HashMap<>();

    public void setSizes(DTBAdSize... adSizes) {
        sizes.clear();
        Collections.addAll(sizes, adSizes);
    }

    public void putCustomTarget(String key, String value) { customTargets.put(key, value); }

    /**
     * This stub makes no network call. After a post, it answers with a blank bid for the copied
     * sizes once AdRegistration holds a non-empty key, while the APS SDK requests bids from
     * Amazon's servers.
     */
    public void loadAd(DTBAdCallback callback) {
        final List<DTBAdSize> requested = new ArrayList<>(sizes);
        final Map<String, String> targets = new HashMap<>(customTargets);
        BlankFullScreenAd.post(() -> {
            if (!AdRegistration.isInitialized()) {
                callback.onFailure(new AdError(AdError.ErrorCode.INTERNAL_ERROR, "AdRegistration is not initialized"));
            } else if (requested.isEmpty()) {
                callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, "No ad size set"));
            } else {
                callback.onSuccess(new DTBAdResponse(requested, targets));
            }
        });
    }
}
