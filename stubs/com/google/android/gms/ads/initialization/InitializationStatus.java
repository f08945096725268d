// Stand-in for Google Mobile Ads SDK: the status handed to the init listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    private final boolean ready;

    public InitializationStatus(boolean ready) { this.ready = ready; }

    @Override public String toString() { return "InitializationStatus(ready=" + ready + ")"; }
}
