// Helper of the ad SDK stand-ins (Google Mobile Ads, AppLovin, IronSource, Unity Ads, InMobi, BidMachine, HyBid):
// shows a blank full-screen ad as a view over the content of the app's activity in front (as a real ad opens its own
// screen above whatever the app shows); a tap on it is a click, its close button ends the ad.
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class BlankFullScreenAd {
    /** Tag of the overlay view, and content description of its close button. */
    public static final String TAG = "standin.BlankFullScreenAd";
    public static final String CLOSE = "standin.BlankFullScreenAd.close";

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

    /** Puts a blank overlay on the app's activity in front (else the one given) and reports it shown; false when none can host it. */
    public static boolean show(Activity activity, String label, final Events events) {
        Activity top = front;
        if (top != null && !top.isFinishing() && (activity == null || activity.getApplication() == tracked)) activity = top;
        if (activity == null || activity.isFinishing()) return false;
        final ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) return false;
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setTag(TAG);
        overlay.setBackgroundColor(Color.DKGRAY);
        overlay.setClickable(true);
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        overlay.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setContentDescription(CLOSE);
        close.setPadding(32, 32, 32, 32);
        overlay.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        overlay.setOnClickListener(v -> events.onClicked());
        close.setOnClickListener(v -> {
            root.removeView(overlay);
            events.onClosed();
        });
        root.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
        events.onShown();
        return true;
    }

    /** The overlay shown on the activity, or null. */
    public static View find(Activity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        return root == null ? null : root.findViewWithTag(TAG);
    }

    /** Closes the overlay as the user's close button would; false when none is shown. */
    public static boolean close(Activity activity) {
        View overlay = find(activity);
        if (overlay == null) return false;
        return ((ViewGroup) overlay).getChildAt(1).performClick();
    }
}
