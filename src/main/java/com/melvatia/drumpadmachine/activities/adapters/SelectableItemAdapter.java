/*
 * Base adapter that tracks one selected position and a selection-enabled flag.
 * setSelectedItemPosition always stores the new position, but only while selection is enabled does
 * it re-bind the old and new rows with SELECTION_CHANGE_MARKER and then call the registered
 * listeners. While disabled, getSelectedItemPosition reports NO_SELECTION_POSITION. Listeners live
 * in a copy-on-write set, so a listener added twice is held once and listeners may be added or
 * removed during notification. SelectionSnapHelper drives the selection by passing the centered
 * item's position.
 */
package com.melvatia.drumpadmachine.activities.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class SelectableItemAdapter<T extends SelectableViewHolder> extends RecyclerView.Adapter<T> {
    public static final String SELECTION_CHANGE_MARKER = "SelectableItemAdapter.selectionChanged";
    public static final int NO_SELECTION_POSITION = RecyclerView.NO_POSITION;

    boolean mSelectionEnabled = false;
    /**
     * Kept even while selection is disabled, so enabling selection later restores this position.
     */
    int mSelectedItemPosition = NO_SELECTION_POSITION;
    CopyOnWriteArraySet<SelectionChangedListener> mListeners = new CopyOnWriteArraySet<>();
    SelectionSnapHelper mSnapHelper;

    public SelectableItemAdapter() {
    }

    public void AddOnSelectionChangedListener(@NonNull SelectionChangedListener listener) {
        mListeners.add(listener);
    }

    public void RemoveOnSelectionChangedListener(@NonNull SelectionChangedListener listener) {
        mListeners.remove(listener);
    }

    public int getSelectedItemPosition() {
        return mSelectionEnabled ? mSelectedItemPosition : NO_SELECTION_POSITION;
    }

    public SelectionSnapHelper getSnapHelper() {
        return mSnapHelper;
    }

    public boolean isSelectionEnabled() {
        return mSelectionEnabled;
    }

    /**
     * An exception from one listener is swallowed so the remaining listeners are still called.
     */
    void notifyListeners(int previousPos, int newPos) {
        for (SelectionChangedListener listener : mListeners) {
            try {
                listener.onSelectedPositionChanged(previousPos, newPos);
            } catch (Exception ignore) {}
        }
    }

    /**
     * The subclass hook runs for every position, including -1, while only positions inside
     * 0..getItemCount()-1 get a row notification.
     */
    void notifySelectionChanged(int position) {
        // empty implementation - the method provides way for subclasses to update any state if required
        onSelectionChanged(position);

        if ((position >= 0) && (position < getItemCount())) {
            notifyItemChanged(position, SELECTION_CHANGE_MARKER);
        }
    }

    protected void onSelectionChanged(int position) {
    }

    public void setSelectedItemPosition(int position) {
        int previousPos = mSelectedItemPosition;

        // Setting the same position again does nothing, so no rows are re-bound and no listener is
        // called.
        if (position != previousPos) {
            mSelectedItemPosition = position;

            // only if selection enabled - we are going to update update item by notification
            if (mSelectionEnabled) {
                // reset prev selection state
                notifySelectionChanged(previousPos);

                //set current selection
                notifySelectionChanged(mSelectedItemPosition);
                notifyListeners(previousPos, mSelectedItemPosition);
            }
        }

    }

    /**
     * Re-binds the stored row on both enabling and disabling so its look follows the flag;
     * listeners are not called here.
     */
    public void setSelectioEnabled(boolean enable) {
        mSelectionEnabled = enable;
        notifySelectionChanged(mSelectedItemPosition);
    }

    public void setSnapHelper(SelectionSnapHelper snapHelper) {
        this.mSnapHelper = snapHelper;
    }

    public interface SelectionChangedListener {
        void onSelectedPositionChanged(int prevPos, int newPos);
    }
}
