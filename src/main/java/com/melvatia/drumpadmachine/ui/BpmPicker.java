/*
 * Builds a horizontal tempo control in code: a minus button, a centred value label and a plus
 * button. Each click steps the tempo by one, and a long press on the label jumps to the default
 * tempo. Every such pick is clamped to 40–240 and then reported to the listener, while setBpm only
 * updates the display without calling the listener.
 */
package com.melvatia.drumpadmachine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/** The tempo picker: minus / BPM / plus; a long press on the value goes back to the preset's tempo. */
public class BpmPicker extends LinearLayout {
    public interface OnBpmChangedListener {
        void onBpmPicked(int bpm);
    }

    public static final int MIN_BPM = 40;
    public static final int MAX_BPM = 240;
    private final TextView value;
    private OnBpmChangedListener listener;
    private int bpm = 120;
    private int defaultBpm = 120;

    public BpmPicker(Context context) {
        this(context, null);
    }

    public BpmPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        // Reads the field bpm at click time, so at 40 a minus click picks 39, which clamp turns
        // back into 40 and reports again.
        minus.setOnClickListener(v -> pick(bpm - 1));
        value = new TextView(context);
        value.setGravity(Gravity.CENTER);
        // Returning true consumes the long press.
        value.setOnLongClickListener(v -> { pick(defaultBpm); return true; });
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> pick(bpm + 1));
        addView(minus);
        // Zero width with weight 1 lets the label take all the space the two buttons leave.
        addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(plus);
        show();
    }

    public void setOnBPMValueCnangedListener(OnBpmChangedListener listener) {
        this.listener = listener;
    }

    /** Shows the tempo without reporting it. */
    public void setBpm(int bpm) {
        this.bpm = clamp(bpm);
        show();
    }

    public void setDefaultBpm(int bpm) {
        defaultBpm = clamp(bpm);
    }

    public int getBpm() {
        return bpm;
    }

    private void pick(int newBpm) {
        // The listener receives the clamped value: a pick of 250 is reported as 240.
        setBpm(newBpm);
        if (listener != null) listener.onBpmPicked(bpm);
    }

    private void show() {
        value.setText(String.format(Locale.US, "%d BPM", bpm));
    }

    private static int clamp(int bpm) {
        return Math.max(MIN_BPM, Math.min(MAX_BPM, bpm));
    }
}
