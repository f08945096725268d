/*
 * Overrides both startScroll forms, so every scroll this scroller starts lasts DURATION_MS
 * whatever duration the caller passes.
 */
package scrolling;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** The banner pager's scroller: page changes take a fixed, slower duration. */
public class BannerScroller extends Scroller {
    private static final int DURATION_MS = 800;

    public BannerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is dropped, so a one-pixel move and a full page both take 800 ms.
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }
}
