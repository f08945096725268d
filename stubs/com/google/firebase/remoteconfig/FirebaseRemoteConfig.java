// Stand-in for Firebase Remote Config (not served here). There is no Firebase backend: `remoteValues` holds what
// the console would serve (empty unless a run fills it); fetchAndActivate makes those values active. Reads fall
// back to the defaults, then to 0.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    public final Map<String, String> remoteValues = new ConcurrentHashMap<>();
    private final Map<String, String> active = new ConcurrentHashMap<>();
    private final Map<String, String> defaults = new ConcurrentHashMap<>();

    /** Like the SDK, needs the default FirebaseApp to be initialized first. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        defaults.clear();
        defaults.putAll(DefaultsXmlParser.getDefaultsFromXml(FirebaseApp.getInstance().getApplicationContext(), resourceId));
        return Tasks.forResult(null);
    }

    /** True when the fetched values changed the active ones. */
    public Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched = new HashMap<>(remoteValues);
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public long getLong(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        if (value == null) return 0L;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
