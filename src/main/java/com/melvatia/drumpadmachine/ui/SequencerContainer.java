/*
 * Hands one click listener to every step cell by walking the view tree below this vertical layout,
 * however deeply the rows nest. Cells added after the call get no listener, so it has to run once
 * the rows are in place.
 */
package com.melvatia.drumpadmachine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** The rows of sequencer steps; one click listener serves every step cell inside. */
public class SequencerContainer extends LinearLayout {
    public SequencerContainer(Context context) {
        this(context, null);
    }

    public SequencerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSequencerButtonClickListener(View.OnClickListener listener) {
        apply(this, listener);
    }

    private static void apply(ViewGroup group, View.OnClickListener listener) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A cell takes the listener and is not searched further; other ViewGroups are
            // descended into, and any other view is skipped.
            if (child instanceof SequencerCellButton) child.setOnClickListener(listener);
            else if (child instanceof ViewGroup) apply((ViewGroup) child, listener);
        }
    }
}
