/*
 * Lays out adapter rows as plain children of a vertical LinearLayout, so the list has no scrolling
 * or view recycling of its own. Every data change or invalidation rebuilds all children from
 * scratch.
 */
package com.melvatia.drumpadmachine.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

/** A vertical LinearLayout that lays out one child per item of its Adapter (for lists inside a scroll view). */
public class LinearListView extends LinearLayout {
    private Adapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        // Unregisters from the previous adapter first, so its later changes no longer rebuild this
        // view.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        removeAllViews();
        if (adapter == null) return;
        // Passes null as the convertView, so the adapter gets no old row to reuse and builds each
        // one anew.
        for (int i = 0; i < adapter.getCount(); i++) addView(adapter.getView(i, null, this));
    }
}
