package com.melvatia.drumpadmachine;

import android.net.ConnectivityManager;
import android.net.Network;

import app.ui.MediaUtils;

class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {
    NetworkAvailableCallback(MainActivityDPM activity) {
        this.activity = activity;
    }

    final MainActivityDPM activity;

    /**
     * Runs every time a network becomes available. onNetworkAvailable runs before the update check for
     * the stored activity.
     */
    @Override
    public void onAvailable(Network network) {
        MainActivityDPM.onNetworkAvailable();
        MediaUtils.checkSupportRequestUpdates(activity);
    }
}
