/*
 * Handles broadcast intents and, when one carries the push type extra, passes that integer id to
 * PushHelper.showLocalPush.
 */
package com.melvatia.drumpadmachine.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.AppLogger;

public class LocalPusheReceiver extends BroadcastReceiver {
    private static final String logTag = PushHelper.getClassTag(LocalPusheReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.log(logTag, "Received new Intent from local pushes scheduler");
        // Each check guards the next: a null intent, missing extras or an absent key ends the call
        // with nothing shown, so getInt never falls back to its default of 0.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("PushHelper.extraPushType")) {
            int pushTypeId = intent.getExtras().getInt("PushHelper.extraPushType");
            PushHelper.showLocalPush(pushTypeId);
        }
    }
}
