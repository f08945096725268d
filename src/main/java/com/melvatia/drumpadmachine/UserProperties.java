package com.melvatia.drumpadmachine;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's analytics properties (how the app was started, load type ...), kept in prefs "user_properties". */
public class UserProperties {
    private final SharedPreferences prefs;

    public UserProperties(Context context) {
        prefs = context.getSharedPreferences("user_properties", Context.MODE_PRIVATE);
    }

    public void set(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }
}
