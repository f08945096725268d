/*
 * Draws 24 small squares for pads 0–23 in two 3-column, 4-row grids separated by a one-cell gap,
 * lighting each pad found in the set for its half.
 */
package com.melvatia.drumpadmachine.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A small picture of both pad scenes (two 3x4 grids, pads 0-11 left and 12-23 right) with the pads a
 * lesson uses lit.
 */
public class MiniPadsPanel extends View {
    private final Paint lit = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Set<Integer> left = new HashSet<>();
    private Set<Integer> right = new HashSet<>();

    public MiniPadsPanel(Context context) {
        this(context, null);
    }

    public MiniPadsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        lit.setColor(0xFFFFD400);
        dim.setColor(0xFF5A5A66);
    }

    public void setPads(Set<Integer> leftPads, Set<Integer> rightPads) {
        left = leftPads;
        right = rightPads;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cells are square and sized so that 7 columns (3, the gap, 3) and 4 rows fit the view.
        float cell = Math.min(getWidth() / 7f, getHeight() / 4f);
        for (int pad = 0; pad < 24; pad++) {
            boolean second = pad > 11;
            int index = second ? pad - 12 : pad;
            // Example: pad 17 is index 5 of the right grid, so its column is 5 % 3 + 4 = 6 and its
            // row is 5 / 3 = 1.
            float x = (index % 3 + (second ? 4 : 0)) * cell, y = (index / 3) * cell;
            // Pads 0–11 are looked up only in the left set and 12–23 only in the right, so both
            // sets hold absolute pad numbers.
            canvas.drawRect(x + 1, y + 1, x + cell - 1, y + cell - 1, (second ? right : left).contains(pad) ? lit : dim);
        }
    }
}
