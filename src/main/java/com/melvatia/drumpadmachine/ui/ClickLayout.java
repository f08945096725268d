package com.melvatia.drumpadmachine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A clickable row (icon and label) used as a big button. */
public class ClickLayout extends LinearLayout {
    public ClickLayout(Context context) {
        this(context, null);
    }

    public ClickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }
}
