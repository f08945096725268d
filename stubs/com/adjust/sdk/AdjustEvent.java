// Stand-in for the Adjust SDK's AdjustEvent (not served here): an event token (valid at six characters); its callback parameters go nowhere.
package com.adjust.sdk;

public class AdjustEvent {
    public final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value) {}

    /** Adjust event tokens are six characters. */
    public boolean isValid() {
        return eventToken != null && eventToken.length() == 6;
    }
}
