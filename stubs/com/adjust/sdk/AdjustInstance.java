// Stand-in for the Adjust SDK's AdjustInstance (not served here): keeps the config, the tracked events, ad revenues
// and push token in fields a run can read; the activity handler exists once onCreate ran.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AdjustInstance {
    private ActivityHandler activityHandler;
    public AdjustConfig config;
    public final List<AdjustEvent> events = new ArrayList<>();
    public final List<AdjustAdRevenue> adRevenues = new ArrayList<>();
    public String pushToken;
    private boolean enabled = true;
    public boolean resumed;

    public synchronized void onCreate(AdjustConfig config) {
        if (activityHandler != null) return;
        this.config = config;
        activityHandler = new ActivityHandler();
        activityHandler.getActivityState().uuid = UUID.randomUUID().toString();
    }

    public synchronized void onResume() {
        resumed = true;
        if (activityHandler != null) activityHandler.startSession(System.currentTimeMillis());
    }

    public synchronized void onPause() {
        resumed = false;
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

    public void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public synchronized void trackEvent(AdjustEvent event) {
        if (isEnabled() && event.isValid()) events.add(event);
    }

    public synchronized void trackAdRevenue(AdjustAdRevenue adRevenue) {
        if (isEnabled()) adRevenues.add(adRevenue);
    }
}
