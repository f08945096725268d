// Stand-in for BidMachine SDK (not served here): InitializationCallback.
package io.bidmachine;

public interface InitializationCallback {
    void onInitialized();
}
