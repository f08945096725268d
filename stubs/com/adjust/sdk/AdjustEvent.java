// Stand-in for the Adjust SDK's AdjustEvent (not served here): a token with callback parameters.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    public final String eventToken;
    public final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value) {
        if (key != null && value != null) callbackParameters.put(key, value);
    }

    /** Adjust event tokens are six characters. */
    public boolean isValid() {
        return eventToken != null && eventToken.length() == 6;
    }
}
