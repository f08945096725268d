/*
 * Collects named key-value parameters for a message to Unity and sends them as one JSON string.
 * Calls to put and putAll can be chained, and send serialises the map through JsonParams and
 * passes it to UnityMessenger, which delivers it on the handler's thread.
 */
package app.unity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnityMessage {
    @NonNull
    private final String name;
    @NonNull
    private final Map<String, Object> params;

    public UnityMessage(@NonNull String name) {
        this.name = name;
        params = new HashMap<>();
    }

    // Falls back to an empty object when the text is not valid JSON.
    protected JSONObject parseJson(@Nullable String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Returns this for chaining; putting an existing key replaces its earlier value.
     */
    public UnityMessage put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public UnityMessage putAll(Map<? extends String, ?> values) {
        params.putAll(values);
        return this;
    }

    /**
     * The JSON is built at call time, so later puts do not change a message that has already been
     * sent.
     */
    public void send() {
        String json = new JsonParams(params).toString();
        UnityMessenger.send(name, json);
    }
}
