package com.melvatia.drumpadmachine.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.log.Logger2;

public class LocalPushReceiver extends BroadcastReceiver {
    // Written out as PushHelper.getClassTag gives it: loading PushHelper reads the application's strings, and a
    // receiver in the manifest can be built (Robolectric) before the application's onCreate.
    private static final String TAG = "PUSH_" + LocalPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.instance.debug(TAG, "Received new Intent from local pushes scheduler");
        // Only intents that carry the push type extra trigger a push. Any other intent is logged
        // and ignored.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("PushHelper.extraPushType")) {
            Logger2.instance.info(TAG, "Starting JOB in " + Thread.currentThread().getName());
            Logger2.instance.info(TAG, "Init local pushes");
            // The value is the cycle index for showLocalPush, where 2 selects the beat school
            // push.
            PushHelper.showLocalPush(intent.getExtras().getInt("PushHelper.extraPushType", 0));
            Logger2.instance.info(TAG, "Job complete, kill service");
        }
        Logger2.instance.debug(TAG, "Exiting from LocalPushReceiver");
    }

}
