// Stand-in for InMobi SDK (not served here): SdkInitializationListener (a null error means success).
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
