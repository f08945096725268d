// Stand-in for the Adjust SDK's internal ActivityHandler (not served here): owns the ActivityState that
// the code reads by reflection.
package com.adjust.sdk;

import java.util.UUID;

public class ActivityHandler {
    private final ActivityState activityState = new ActivityState();
    private long lastUpdate;

    public ActivityState getActivityState() {
        return activityState;
    }

    void startSession(long now) {
        if (activityState.sessionCount == 0) {
            activityState.adid = UUID.randomUUID().toString().replace("-", "");
        }
        activityState.sessionCount++;
        activityState.subsessionCount = 1;
        activityState.sessionLength = 0;
        lastUpdate = now;
    }

    /** Adds the time since the last update to the session length and the time spent. */
    void updateActivityStateI(long now) {
        if (lastUpdate == 0) {
            lastUpdate = now;
            return;
        }
        long delta = Math.max(0, now - lastUpdate);
        activityState.lastInterval = delta;
        activityState.sessionLength += delta;
        activityState.timeSpent += delta;
        lastUpdate = now;
    }
}
