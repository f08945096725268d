/*
 * Base adapter holding one selected position and an on/off selection switch. When the position
 * changes with selection enabled, both the old and the new row get a SELECTION_CHANGED_EVENT
 * payload, and registered listeners are told. While disabled, the position is still stored, but
 * nothing is notified and getSelectedPosition reports -1.
 */
package com.melvatia.drumpadmachine.activities.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class SelectableAdapter<T extends SelectableViewHolder> extends RecyclerView.Adapter<T> {
	public interface SelectionListener {
		void onSelectionChanged(int oldSelection, int newSelection);
	}

	boolean selectionEnabled = false;
	/**
	 * -1 means no selection.
	 */
	int selectedPosition = -1;
	CopyOnWriteArraySet<SelectionListener> listeners = new CopyOnWriteArraySet<>();
	CenterSnapHelper snapHelper;

	public int getSelectedPosition() {
		return selectionEnabled ? selectedPosition : -1;
	}

	public CenterSnapHelper getSnapHelper() {
		return snapHelper;
	}

	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	void notifySelectionChanged(int oldPosition, int newPosition) {
		// A listener that throws does not stop the remaining listeners from being called.
		for (SelectionListener listener : listeners) {
			try {
				listener.onSelectionChanged(oldPosition, newPosition);
			}catch (Exception e){}
		}
	}

	void notifySelectedItemChanged(int position) {
		// onItemSelected runs for every position, including -1, while the row payload goes only to
		// in-range positions.
		onItemSelected(position);
		if (position >= 0 && position < getItemCount()) {
			notifyItemChanged(position, SelectableViewHolder.SELECTION_CHANGED_EVENT);
		}
	}

	public void setSelectedPosition(int position) {
		int oldPosition = selectedPosition;
		// Repeating the current position is a no-op, so no row or listener is notified.
		if (position == selectedPosition) {
			return;
		}

		selectedPosition = position;

		if (selectionEnabled) {
			notifySelectedItemChanged(oldPosition);
			notifySelectedItemChanged(selectedPosition);
			notifySelectionChanged(oldPosition, selectedPosition);
		}
	}

	/**
	 * Only the current row is renotified so its holder can re-read getSelectedPosition; listeners
	 * are not told of the switch.
	 */
	public void setSelectionEnabled(boolean enabled) {
		this.selectionEnabled = enabled;
		notifySelectedItemChanged(selectedPosition);
	}

	public void setSnapHelper(CenterSnapHelper snapHelper) {
		this.snapHelper = snapHelper;
	}

	protected void onItemSelected(int position) {
	}

}
