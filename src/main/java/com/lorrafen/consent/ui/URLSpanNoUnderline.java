/*
 * A link span that draws without an underline and, when clicked, hands the URL to a listener
 * instead of opening it.
 */
package com.lorrafen.consent.ui;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

public class URLSpanNoUnderline extends URLSpan {
    private View.OnClickListener clickListener;

    public URLSpanNoUnderline(String url, View.OnClickListener clickListener) {
        super(url);
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        // The URL is stored as the view's tag for the listener to read; super.onClick is not
        // called, so URLSpan's own link opening does not run.
        widget.setTag(getURL());
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Other link styling from super, such as colour, is kept.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
