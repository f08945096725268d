package com.melvatia.drumpadmachine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/** One step of the sequencer: on or off, without text. */
public class SequencerCellButton extends ToggleButton {
    public SequencerCellButton(Context context) {
        this(context, null);
    }

    public SequencerCellButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextOn("");
        setTextOff("");
        setText("");
    }

    /** A tap doesn't flip the cell itself: its click handler sets the new state (PadsActivity.setStep). */
    @Override
    public void toggle() {
    }
}
