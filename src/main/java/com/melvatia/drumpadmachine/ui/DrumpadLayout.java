/*
 * A vertical layout that holds a list of pad buttons, installs itself as their touch listener and
 * turns raw touches into pad actions keyed by each pad's number: 0 on finger-down, 1 on finger-up
 * or cancel. Each pad still runs its own touch handling first, so it plays and redraws before the
 * listener is told.
 */
package com.melvatia.drumpadmachine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One scene of pads (rows of pad containers). It reports pad presses (action 0) and releases (action 1) by
 * pad number to a PadActionListener; in demo mode the pads only show taps and take none.
 */
public class DrumpadLayout extends LinearLayout {
    public interface PadActionListener {
        void onPadAction(int padId, int action);
    }

    private final List<PadButton> pads = new ArrayList<>();
    private PadActionListener listener;
    private boolean demoMode;

    public DrumpadLayout(Context context) {
        this(context, null);
    }

    public DrumpadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPadButtons(List<PadButton> buttons) {
        pads.clear();
        pads.addAll(buttons);
        for (PadButton pad : pads) pad.setOnTouchListener(this::onPadTouch);
    }

    public void setOnPadActionListener(PadActionListener listener) {
        this.listener = listener;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    /** Releases every pad. */
    public void resetPads() {
        for (PadButton pad : pads) pad.release();
    }

    private boolean onPadTouch(View v, MotionEvent event) {
        // In demo mode every touch is consumed and dropped: the pad neither plays nor reports.
        if (demoMode) return true;
        PadButton pad = (PadButton) v;
        // Calls the pad's own handler directly, because a touch listener that returns true would
        // otherwise keep onTouchEvent from running.
        boolean handled = pad.onTouchEvent(event);
        if (listener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) listener.onPadAction(pad.getPadNum(), 0);
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) listener.onPadAction(pad.getPadNum(), 1);
        }
        return handled;
    }
}
