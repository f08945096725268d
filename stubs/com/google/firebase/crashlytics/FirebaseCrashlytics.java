// Stand-in for Firebase Crashlytics (not served here): takes the logs, exceptions and user id the code hands it;
// there is no crash server, and nothing reads them back.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {}

    public void recordException(Throwable throwable) {}

    public void setUserId(String id) {}

    public void setCrashlyticsCollectionEnabled(boolean enabled) {}
}
