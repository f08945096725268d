/*
 * Supplies long-valued remote configuration with a local fallback. The constructor parses default
 * values from an XML into a string map, or uses an empty map if parsing throws. It defers creating
 * the Firebase Remote Config instance until the subscription on
 * CrashReporter.INSTANCE.getDisposable() invokes fetchRemoteConfig. Until that succeeds,
 * remoteConfig is null, so refresh does nothing and getLong parses the map instead. Afterwards
 * getLong reads Firebase, which is given the same defaults id.
 */
package settings;

import android.content.Context;
import android.util.Log;

import com.melvatia.drumpadmachine.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.analytics3.CrashReporter;

import util.log.Logger2;

public class FirebaseRemoteConfigSource implements RemoteConfigSource {

    private static final String TAG = "e";
    private FirebaseRemoteConfig remoteConfig;
    private Map<String, String> defaults;
    private final Context context;

    @Inject
    public FirebaseRemoteConfigSource(Context context) {
        this.context = context;
        try {
            // Any parse failure leaves an empty map, so every later fallback lookup yields 0.
            defaults = DefaultsXmlParser.getDefaultsFromXml(context, R.xml.config_default_values);
            Logger2.instance.debug(TAG, "Parse defaults for firebase remote config");
        } catch (Exception e) {
            Logger2.instance.debug(TAG, "Can't parse default value due reason:" + e.getMessage());
            defaults = new HashMap<>();
        }
        // Initialization runs when this subscription invokes its callback, not during
        // construction, so early getLong calls always take the defaults path.
        CrashReporter.INSTANCE.getDisposable().subscribe(this::fetchRemoteConfig);
    }

    private void fetchRemoteConfig() throws Exception {
        // 43200 seconds is 12 hours; fetches inside that window are served from Firebase's cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(43200L)
                .build();
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // The settings and defaults tasks are not awaited; refresh is started right after
            // them.
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.setDefaultsAsync(R.xml.config_default_values);
            refresh();
            Logger2.instance.debug(TAG, "Firebase remote config init successfully");
        } catch (Exception e) {
            // Resetting to null routes getLong back to the parsed defaults map.
            remoteConfig = null;
            Logger2.instance.errorWithThrowable(TAG, "Can't initialize firebase remote config due reason: " + e.getMessage(), e);
        }
    }

    @Override
    public void refresh() {
        if (remoteConfig == null) {
            Logger2.instance.debug(TAG, "Firebase remote config still not init yet, skip refreshing");
            return;
        }
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(FirebaseRemoteConfigSource::onFetchComplete);
    }

    @Override
    public long getLong(String key) {
        Logger2.instance.debug(TAG, String.format("Requesting [%s] as long value from config", key));
        if (remoteConfig == null) {
            Logger2.instance.debug(TAG, "Looks config not ready yet, try use defaults");
            try {
                // A key absent from the map gives null, which Long.parseLong rejects, so the
                // result is 0; a default of "15" yields 15 and "abc" yields 0.
                return Long.parseLong(defaults.get(key));
            } catch (Exception e) {
                Logger2.instance.errorWithThrowable(TAG, "Can't parse default value due reason: " + e.getMessage(), e);
                return 0;
            }
        }
        return remoteConfig.getLong(key);
    }

    /**
     * Only logs the outcome; nothing is retried here.
     */
    private static void onFetchComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            Log.d(TAG, "Remote config successfully loaded from firebase");
        } else {
            Log.d(TAG, String.format("Filed to load remote config from firebase: %s", task.getException()));
            Log.d(TAG, "Load defaults");
        }
    }

}
