// Stand-in for Amazon Publisher Services (APS/DTB) SDK (not served here): DTBAdCallback.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);
    void onFailure(AdError error);
}
