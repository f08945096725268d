// Stand-in for com.rd.PageIndicatorView (pageindicatorview library): the indicator view of the banner pager's layout;
// nothing tells it the page count, so it draws no dots.
package com.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    public PageIndicatorView(Context context, AttributeSet attrs) { super(context, attrs); }
}
