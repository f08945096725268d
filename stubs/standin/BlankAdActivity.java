// Helper of the ad SDK stand-ins: the screen of the blank full-screen ad that BlankFullScreenAd.show opens over the
// app's activity, which pauses under it as under a real ad. Each SDK stand-in's ad activity (named as its SDK's, and
// declared in the app's manifest as the SDK's own manifest merges it in) is this screen. A tap on the ad is a click;
// its close button (or back) ends the ad.
package standin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BlankAdActivity extends Activity {
    private int id;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        id = getIntent().getIntExtra(BlankFullScreenAd.ID, 0);
        BlankFullScreenAd.Events events = BlankFullScreenAd.SHOWING.get(id);
        if (events == null) { // the process was started anew under it: its ad is gone
            finish();
            return;
        }
        FrameLayout ad = new FrameLayout(this);
        ad.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(BlankFullScreenAd.LABEL));
        text.setTextColor(Color.WHITE);
        ad.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(this);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setContentDescription(BlankFullScreenAd.CLOSE);
        close.setPadding(32, 32, 32, 32);
        ad.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        ad.setOnClickListener(v -> events.onClicked());
        close.setOnClickListener(v -> finish());
        setContentView(ad);
        if (state == null) events.onShown();
    }

    @Override
    public void finish() {
        super.finish();
        BlankFullScreenAd.Events events = BlankFullScreenAd.SHOWING.remove(id);
        if (events != null) events.onClosed();
    }
}
