/*
 * Draws a fixed 40-bar pseudo-waveform in which bars left of the played fraction use the highlight
 * paint, and turns touches into seek callbacks carrying the touch x as a fraction of the width.
 * Position and length are set from outside; the view only redraws and reports, and the seeking
 * itself is left to the listener.
 */
package com.melvatia.drumpadmachine.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A record's waveform-like progress bar: bars up to the played position are highlighted; a drag on it seeks
 * (reported to the RemoteListener as a fraction of the length).
 */
public class EqualizerProgress extends View {
    /** Seeks by dragging on the bar. */
    public interface RemoteListener {
        void onSeekStarted(float progress);

        void onSeekProgress(float progress);

        void onSeekStopped();
    }

    /** The bars' paints, shared by every bar of a list. */
    public static class ResourceHandler {
        /**
         * The paints live in a handler that rows can share, so many views reuse two Paint objects.
         */
        final Paint played = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint rest = new Paint(Paint.ANTI_ALIAS_FLAG);

        public ResourceHandler() {
            played.setColor(0xFFFFD400);
            rest.setColor(0x66FFFFFF);
        }
    }

    private static final int BARS = 40;
    private ResourceHandler resources = new ResourceHandler();
    private RemoteListener listener;
    /**
     * Starts at 1, and setMax keeps it at least 1, so onDraw never divides by zero.
     */
    private long max = 1;
    private long progress;

    public EqualizerProgress(Context context) {
        super(context);
    }

    public EqualizerProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResourceHandler(ResourceHandler handler) {
        resources = handler;
        invalidate();
    }

    public void setRemoteListener(RemoteListener listener) {
        this.listener = listener;
    }

    public void setMax(long max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or before layout, touches fall back to the default View handling.
        if (listener == null || getWidth() == 0) return super.onTouchEvent(event);
        // Clamped to 0..1, so dragging past either edge reports 0 or 1.
        float fraction = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: listener.onSeekStarted(fraction); return true;
            case MotionEvent.ACTION_MOVE: listener.onSeekProgress(fraction); return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: listener.onSeekStopped(); return true;
            default: return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) BARS;
        // Example: progress 30 of max 120 is 0.25, so 10 of the 40 bars are highlighted; progress
        // beyond max still caps at all 40.
        int playedBars = (int) (BARS * Math.min(1f, progress / (float) max));
        for (int i = 0; i < BARS; i++) {
            // Heights depend only on the bar index, so the shape is the same on every draw,
            // between 30% and 100% of the view height.
            float h = getHeight() * (0.3f + 0.7f * (float) Math.abs(Math.sin(i * 0.7)));
            float top = (getHeight() - h) / 2f;
            canvas.drawRect(i * step, top, i * step + step * 0.6f, top + h, i < playedBars ? resources.played : resources.rest);
        }
    }
}
