package com.melvatia.drumpadmachine.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/** An animated level meter shown on the card whose preview is playing: bars that move at a given speed. */
public class VuMeterView extends View {
    private static final int BARS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] levels = new float[BARS];
    private final Random random = new Random();
    private int speed = 10;
    private boolean running;

    public VuMeterView(Context context) {
        this(context, null);
    }

    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFD400);
    }

    /** Frames per second of the bars' movement. */
    public void setSpeed(int speed) {
        this.speed = Math.max(1, speed);
    }

    public void startAnimation(boolean withAnimation) {
        running = true;
        invalidate();
    }

    /** Stops the bars; withAnimation lets them fall to rest first. */
    public void stopAnimation(boolean withAnimation) {
        running = false;
        if (!withAnimation) java.util.Arrays.fill(levels, 0f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) (BARS * 2 - 1);
        boolean falling = false;
        for (int i = 0; i < BARS; i++) {
            if (running) levels[i] = 0.2f + random.nextFloat() * 0.8f;
            else if (levels[i] > 0f) {
                levels[i] = Math.max(0f, levels[i] - 0.1f);
                falling = true;
            }
            float top = getHeight() * (1f - levels[i]);
            canvas.drawRect(i * 2 * w, top, i * 2 * w + w, getHeight(), paint);
        }
        if (running || falling) postInvalidateDelayed(1000L / speed);
    }
}
