// Stand-in for the Adjust SDK's AdjustInstance (not served here): the activity handler (sessions, device id) exists
// once onCreate ran; tracked events, ad revenues and the push token go nowhere (nothing reads them).
package com.adjust.sdk;

import android.content.Context;

import java.util.UUID;

public class AdjustInstance {
    private ActivityHandler activityHandler;
    private boolean enabled = true;

    public synchronized void onCreate(AdjustConfig config) {
        if (activityHandler != null) return;
        activityHandler = new ActivityHandler();
        activityHandler.getActivityState().uuid = UUID.randomUUID().toString();
    }

    public synchronized void onResume() {
        if (activityHandler != null) activityHandler.startSession(System.currentTimeMillis());
    }

    public synchronized void onPause() {
        if (activityHandler != null) activityHandler.updateActivityStateI(System.currentTimeMillis());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Enabled once started, as long as nothing turned it off and the user was not forgotten. */
    public synchronized boolean isEnabled() {
        return activityHandler != null && enabled && !activityHandler.getActivityState().isGdprForgotten;
    }

    /** The device id is known once a session has started. */
    public synchronized String getAdid() {
        if (activityHandler == null || activityHandler.getActivityState().sessionCount == 0) return null;
        return activityHandler.getActivityState().adid;
    }

    public synchronized void gdprForgetMe(Context context) {
        if (activityHandler == null) activityHandler = new ActivityHandler();
        activityHandler.getActivityState().isGdprForgotten = true;
    }

    public void setPushToken(String token, Context context) {}

    public void trackEvent(AdjustEvent event) {}

    public void trackAdRevenue(AdjustAdRevenue adRevenue) {}
}
