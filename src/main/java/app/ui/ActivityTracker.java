/*
 * Keeps the last activity given to track in a static weak reference, so getCurrent returns it
 * until it is collected and then returns null.
 */
package app.ui;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Remembers the app's last resumed screen. */
public final class ActivityTracker {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityTracker() {}

    public static void track(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static Activity getCurrent() {
        return current.get();
    }
}
