// Stand-in for the Adjust SDK's internal ActivityState (not served here): session counters in milliseconds.
package com.adjust.sdk;

public class ActivityState {
    public int sessionCount;
    public int subsessionCount;
    public long sessionLength;
    public long timeSpent;
    public long lastInterval;
    public String uuid = "";
    public boolean isGdprForgotten;
    public String adid;
}
