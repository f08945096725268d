package com.melvatia.drumpadmachine.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


import app.jaltarex.SoundEngine;

/**
 * One drum pad: a coloured square showing its sample name. A touch plays the pad through the SoundEngine it
 * is bound to; press/release/flash also drive it from code (lessons, demos). The tap marker shows where a
 * lesson expects the next tap.
 */
public class PadButton extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SoundEngine engine;
    private int padNum = -1;
    private byte colorNum;
    private String sampleName = "";
    private boolean held;
    private boolean selectionDisabled = true;
    private int tapMarker = -1;
    private boolean padEnabled = true;

    public PadButton(Context context) {
        this(context, null);
    }

    public PadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        text.setColor(0xFFFFFFFF);
        text.setTextSize(28f);
        marker.setColor(0xFFFFFFFF);
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(6f);
        setPadColor((byte) 0, true);
    }

    public void setEngine(SoundEngine engine) {
        this.engine = engine;
    }

    public int getPadNum() {
        return padNum;
    }

    public void setPadNum(int padNum) {
        this.padNum = padNum;
    }

    public byte getColorNum() {
        return colorNum;
    }

    /** The pad's colour by its colour code (AppHelpers.colorCodeByName); enabled pads are drawn brighter. */
    public void setPadColor(byte colorNum, boolean enabled) {
        this.colorNum = colorNum;
        int[] colors = {0xFFFFD400, 0xFF3A7BD5, 0xFFE94B3C, 0xFF4CAF50, 0xFF9C27B0, 0xFFFF9800, 0xFF607D8B};
        int color = colors[Math.abs(colorNum) % colors.length];
        padEnabled = enabled;
        fill.setColor(enabled ? color : (color & 0x00FFFFFF) | 0x66000000);
        invalidate();
    }

    public void setSampleName(String name) {
        sampleName = name == null ? "" : name;
        invalidate();
    }

    public void setSelectionDisabled(boolean disabled) {
        selectionDisabled = disabled;
    }

    /** Shows the lesson's tap marker; a negative value hides it. */
    public void setTapMarketVisible(int marker) {
        tapMarker = marker;
        invalidate();
    }

    public boolean isHeld() {
        return held;
    }

    /** Presses the pad: it plays through its engine (a loop sample loops while held); in the sequencer it is selected. */
    public void press() {
        held = true;
        setPressed(true);
        if (engine != null && padNum >= 0) {
            if (!selectionDisabled) engine.selectPad(padNum);
            engine.playPad(padNum, true);
        }
        invalidate();
    }

    /** Releases the pad: a held loop fades out; a one-shot sample plays to its end. */
    public void release() {
        held = false;
        setPressed(false);
        if (engine != null && padNum >= 0 && engine.isSoundReady() && engine.isPadSilenced(padNum)) engine.triggerPad(padNum);
        invalidate();
    }

    /** A short highlight without playing (a demo tap). */
    public void flash() {
        setPressed(true);
        invalidate();
        postDelayed(() -> { setPressed(false); invalidate(); }, 150);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: press(); return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: release(); return true;
            default: return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fill.setAlpha(!padEnabled ? 0x66 : isPressed() ? 255 : 190);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), 16f, 16f, fill);
        canvas.drawText(sampleName, 12f, getHeight() - 14f, text);
        if (tapMarker >= 0) canvas.drawRoundRect(6, 6, getWidth() - 6, getHeight() - 6, 12f, 12f, marker);
    }
}
