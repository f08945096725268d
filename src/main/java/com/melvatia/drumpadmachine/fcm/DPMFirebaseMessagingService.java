/*
 * Receives Firebase Cloud Messaging callbacks: incoming messages are only logged, and each new
 * registration token is relayed inside the app as a local broadcast with action tokenReceiver and
 * the token in the token extra.
 */
package com.melvatia.drumpadmachine.fcm;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class DPMFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = PushHelper.getClassTag(DPMFirebaseMessagingService.class);
    /**
     * Static, so it is shared by every instance of the service and holds the last token broadcast
     * in this process; a repeated token is not sent twice.
     */
    private static String lastToken = "";


    private void handleToken(String newToken) {
        Log.d(TAG, "FCM token refreshed");
        if (TextUtils.isEmpty(lastToken)) {
            lastToken = "";
        }

        // An empty or null token ends here without a broadcast.
        if (TextUtils.isEmpty(newToken)) {
            return;
        }

        if (lastToken.compareTo(newToken) != 0) {
            lastToken = newToken;
            Intent intentToken = new Intent("tokenReceiver");
            LocalBroadcastManager broadcastHelper = LocalBroadcastManager.getInstance(DPMFirebaseMessagingService.this);
            intentToken.putExtra("token", newToken);
            broadcastHelper.sendBroadcast(intentToken);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, String.format("New FCM message received: %s", remoteMessage.getData().toString()));
    }

    @Override
    public void onNewToken(String token) {
        // The registration token passed in is broadcast directly.
        handleToken(token);
    }

}
