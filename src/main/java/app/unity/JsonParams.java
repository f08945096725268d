/*
 * Wraps an org.json object built from text or a map and reads it with getters that return a fixed
 * default instead of throwing when a key is missing or has the wrong type. UnityMessage builds it
 * from a map to serialise its parameters, and toBundle copies the values into an Android Bundle as
 * strings.
 */
package app.unity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams {
    private JSONObject json;

    /**
     * Null or empty text gives an empty object, so getters then return their defaults; any other
     * malformed text throws JSONException.
     */
    public JsonParams(@Nullable String text) throws JSONException {
        if (TextUtils.isEmpty(text)) {
            json = new JSONObject();
        } else {
            json = new JSONObject(text);
        }
    }

    /**
     * Turns a parse failure into an unchecked RuntimeException whose message is the caller's text
     * followed by the rejected input.
     */
    public static JsonParams parse(String text, String errorMessage) {
        try {
            return new JsonParams(text);
        } catch (JSONException e) {
            throw new RuntimeException(errorMessage + ": " + text);
        }
    }

    /**
     * Returns false when the key is absent or its value cannot be read as a boolean.
     */
    public boolean getBoolean(String key) {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            toString();
            return false;
        }
    }

    /**
     * Returns -1 when the key is absent or not numeric, so a stored -1 cannot be told apart from a
     * failure.
     */
    public int getInt(String key) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            toString();
            return -1;
        }
    }

    /**
     * Returns an empty string on failure, so callers cannot tell a missing key from a stored empty
     * string.
     */
    public String getString(String key) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            toString();
            return "";
        }
    }

    /**
     * Returns null, not an empty list, when the key is missing or is not an array; an element that
     * cannot be read as a string also makes the whole call return null.
     */
    public List<String> getStringList(String key) {
        try {
            JSONArray jsonArray = json.getJSONArray(key);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
            return list;
        } catch (JSONException e) {
            toString();
            return null;
        }
    }

    /**
     * Each readable value is stored under its own key as a string; keys whose value cannot be read
     * as a string are skipped.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                String value = json.getString(key);
                if (value != null) {
                    bundle.putString(key, value);
                }
            } catch (JSONException e) {}
        }
        return bundle;
    }

    /**
     * A key that is present but holds JSON null counts as absent.
     */
    public boolean has(String key) {
        return json.has(key) && !json.isNull(key);
    }

    @Override
    @NonNull
    public String toString() {
        return json.toString();
    }

    public JsonParams(Map<String, Object> map) {
        json = new JSONObject(map);
    }
}
