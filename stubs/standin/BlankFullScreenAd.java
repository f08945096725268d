// Helper of the ad SDK stand-ins (Google Mobile Ads, AppLovin, IronSource, Unity Ads, InMobi, BidMachine, HyBid):
// shows a blank full-screen ad as a view over the activity's content; a tap on it is a click, its close
// button ends the ad.
package standin;

import android.app.Activity;
import android.graphics.Color;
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

    /** Puts a blank overlay on the activity and reports it shown; false when the activity cannot host it. */
    public static boolean show(Activity activity, String label, final Events events) {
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
