// Stand-in for Firebase Installations (not served here): one installation id per app, kept in the app's prefs
// until delete(); the auth token is derived from it.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstallations {
    private static final String PREFS = "com.google.firebase.installations";
    private static final String KEY_FID = "fid";
    private static FirebaseInstallations instance;
    private final SharedPreferences prefs;

    private FirebaseInstallations(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Like the SDK, needs the default FirebaseApp to be initialized first. */
    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) instance = new FirebaseInstallations(FirebaseApp.getInstance().getApplicationContext());
        return instance;
    }

    public synchronized Task<String> getId() {
        String fid = prefs.getString(KEY_FID, null);
        if (fid == null) {
            fid = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            prefs.edit().putString(KEY_FID, fid).apply();
        }
        return Tasks.forResult(fid);
    }

    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        String token = "token-" + getId().getResult();
        return Tasks.forResult(new InstallationTokenResult(token));
    }

    public synchronized Task<Void> delete() {
        prefs.edit().remove(KEY_FID).apply();
        return Tasks.forResult(null);
    }
}
