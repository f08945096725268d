// Helper of the ad SDK stand-ins (Google Mobile Ads, AppLovin, IronSource, Unity Ads, InMobi, BidMachine, HyBid):
// opens a blank full-screen ad on a screen of its own (standin/BlankAdActivity) over the app's activity in front, as a
// real ad does; it follows the app's activities to know that one.
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;

public final class BlankFullScreenAd {
    /** Content description of the ad's close button, and the extras of its screen's intent. */
    public static final String CLOSE = "standin.BlankFullScreenAd.close";
    static final String ID = "standin.BlankFullScreenAd.id", LABEL = "standin.BlankFullScreenAd.label";

    /** The events of each ad whose screen is open, by the id its intent carries. */
    static final Map<Integer, Events> SHOWING = new HashMap<>();
    private static int last;

    public interface Events {
        void onShown();
        void onClicked();
        void onClosed();
    }

    private BlankFullScreenAd() {}

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs on the main thread later, as an SDK delivers its callbacks. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    private static Application tracked;
    private static Activity front;

    /** Follows the app's activities from an SDK's init on, as a real ad SDK does, to know the one in front. */
    public static synchronized void track(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (app == tracked) return;
        tracked = app;
        front = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) { front = a; }
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) {}
            @Override public void onActivityDestroyed(Activity a) { if (front == a) front = null; }
        });
    }

    /**
     * Opens the SDK's ad screen (a {@link BlankAdActivity}) with a blank ad over the app's activity in front (else the one
     * given); the screen reports it shown, clicked and closed. False when no activity can open it.
     */
    public static boolean show(Activity activity, Class<? extends BlankAdActivity> screen, String label, Events events) {
        Activity top = front;
        if (top != null && !top.isFinishing() && (activity == null || activity.getApplication() == tracked)) activity = top;
        if (activity == null || activity.isFinishing()) return false;
        SHOWING.put(++last, events);
        activity.startActivity(new Intent(activity, screen).putExtra(ID, last).putExtra(LABEL, label));
        return true;
    }
}
