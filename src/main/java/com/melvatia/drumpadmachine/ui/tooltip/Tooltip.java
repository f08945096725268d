package com.melvatia.drumpadmachine.ui.tooltip;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-time hint shown over the screen next to an anchor view. It shows only while its preference key has
 * not been set; dismissing it (a tap) sets the key and tells the listener.
 */
public class Tooltip extends AppCompatTextView {
    public interface Listener {
        void onTooltipDismissed(Tooltip tooltip);
    }

    private Listener listener;
    private String prefKey;
    private View anchor;

    Tooltip(Context context) {
        super(context);
        setBackgroundColor(0xEE1E1E24);
        setTextColor(0xFFFFD400);
        setPadding(24, 16, 24, 16);
        setOnClickListener(v -> dismiss());
    }

    /** Removes the hint for good: marks it seen and tells the listener. */
    public void dismiss() {
        if (prefKey != null)
            getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean(prefKey, true).apply();
        hide();
        if (listener != null) listener.onTooltipDismissed(this);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Places the hint below its anchor. */
    public void reposition() {
        if (anchor == null || !(getLayoutParams() instanceof FrameLayout.LayoutParams)) return;
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.leftMargin = at[0];
        lp.topMargin = at[1] + anchor.getHeight();
        setLayoutParams(lp);
    }

    public static class Builder {
        private Context context;
        private Listener listener;
        private String prefKey;
        private View anchor;
        private int text;

        public Builder setContext(Context context) { this.context = context; return this; }

        public Builder setListener(Listener listener) { this.listener = listener; return this; }

        public Builder setPrefKey(String prefKey) { this.prefKey = prefKey; return this; }

        public Builder setAnchor(View anchor) { this.anchor = anchor; return this; }

        public Builder setText(int text) { this.text = text; return this; }

        /** Makes the hint; it is added to the screen unless it was already seen. */
        public Tooltip build() {
            Tooltip tooltip = new Tooltip(context);
            tooltip.listener = listener;
            tooltip.prefKey = prefKey;
            tooltip.anchor = anchor;
            tooltip.setText(text);
            boolean seen = prefKey != null && context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean(prefKey, false);
            if (seen || !(context instanceof Activity)) {
                tooltip.setVisibility(GONE);
                return tooltip;
            }
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(tooltip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (anchor != null) anchor.post(tooltip::reposition);
            return tooltip;
        }
    }
}
