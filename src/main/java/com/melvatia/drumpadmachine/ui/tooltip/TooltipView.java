/*
 * TooltipBuilder collects the settings, creates the hint and adds it to the activity's content
 * frame. It then posts reposition on the anchor, so the placement runs after layout, when the
 * anchor's window position is known. reposition turns the anchor's window coordinates and the
 * chosen side into frame margins. dismiss only hides the view and calls the listener; the view
 * stays in its parent.
 */
package com.melvatia.drumpadmachine.ui.tooltip;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A lesson hint shown over the screen at a side of an anchor view (position: 1 left, 2 right, 3 above,
 * 4 below); a tap dismisses it and tells the listener.
 */
public class TooltipView extends AppCompatTextView {
    public interface TooltipListener {
        void onTooltipDismissed(TooltipView tooltip);
    }

    private TooltipListener listener;
    private View anchor;
    /**
     * Any value other than 1, 2 or 3 takes the below placement in reposition.
     */
    private int position = 4;
    /**
     * Gap between anchor and hint, used only by the above and below placements; it applies from
     * the next reposition.
     */
    private int extraPaddingY;

    TooltipView(Context context) {
        super(context);
        setBackgroundColor(0xEE1E1E24);
        setTextColor(0xFFFFD400);
        setGravity(Gravity.CENTER);
        setPadding(24, 16, 24, 16);
        setOnClickListener(v -> dismiss());
    }

    public void dismiss() {
        setVisibility(GONE);
        if (listener != null) listener.onTooltipDismissed(this);
    }

    public void setExtraPaddingY(int extraPaddingY) {
        this.extraPaddingY = extraPaddingY;
    }

    /** Places the hint at its side of the anchor. */
    public void reposition() {
        // Does nothing until the view sits in a FrameLayout parent with an anchor set.
        if (anchor == null || !(getLayoutParams() instanceof FrameLayout.LayoutParams)) return;
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (position) {
            // Left and above placements subtract this view's own size, which is 0 before its first
            // layout. E.g. an anchor at x=300 and a hint 120 pixels wide give leftMargin 180.
            case 1: lp.leftMargin = at[0] - getWidth(); lp.topMargin = at[1]; break;
            case 2: lp.leftMargin = at[0] + anchor.getWidth(); lp.topMargin = at[1]; break;
            case 3: lp.leftMargin = at[0]; lp.topMargin = at[1] - getHeight() - extraPaddingY; break;
            default: lp.leftMargin = at[0]; lp.topMargin = at[1] + anchor.getHeight() + extraPaddingY; break;
        }
        setLayoutParams(lp);
    }

    public static class TooltipBuilder {
        private Context context;
        private TooltipListener listener;
        private View anchor;
        private int position = 4;
        private int text;

        public TooltipBuilder withContext(Context context) { this.context = context; return this; }

        public TooltipBuilder withListener(TooltipListener listener) { this.listener = listener; return this; }

        public TooltipBuilder withPosition(int position) { this.position = position; return this; }

        public TooltipBuilder withAnchor(View anchor) { this.anchor = anchor; return this; }

        public TooltipBuilder withText(int text) { this.text = text; return this; }

        /** Makes the hint and adds it over the screen. */
        public TooltipView build() {
            TooltipView view = new TooltipView(context);
            view.listener = listener;
            view.anchor = anchor;
            view.position = position;
            view.setText(text);
            // Outside an Activity the view is returned unattached, so no placement is posted.
            if (context instanceof Activity) {
                ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
                content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (anchor != null) anchor.post(view::reposition);
            }
            return view;
        }
    }
}
