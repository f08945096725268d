/*
 * A button that, while disabled and given a disabled-click listener, swallows every touch and
 * calls that listener once on finger-up; in all other cases touches go through the normal button
 * handling.
 */
package com.melvatia.drumpadmachine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

/** A button that still reports taps while disabled (e.g. to shake a locked lesson). */
public class DPMButton extends AppCompatButton {
    private View.OnClickListener disabledClickListener;

    public DPMButton(Context context) {
        super(context);
    }

    public DPMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDisabledClickListener(View.OnClickListener listener) {
        disabledClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() && disabledClickListener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) disabledClickListener.onClick(this);
            // Returning true keeps the whole gesture, including the down event, so the later
            // ACTION_UP reaches this view.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
