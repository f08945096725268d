/*
 * On each connectivity broadcast, asks the system for the active network and calls
 * MainActivityDPM.onNetworkAvailable only when one exists and is connected. A missing service, no
 * active network or a lost connection leads to no call.
 */
package com.melvatia.drumpadmachine.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvatia.drumpadmachine.MainActivityDPM;

/** Before Android 7: the connectivity broadcast; a connected network counts as the network coming back. */
public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected())
            MainActivityDPM.onNetworkAvailable();
    }
}
