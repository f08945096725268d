/*
 * Row holder that reacts to selection payloads. When a bind carries SELECTION_CHANGED_EVENT, it
 * compares its position with the adapter's selected position and passes the result to
 * applySelectionChanged, an empty hook for subclasses.
 */
package com.melvatia.drumpadmachine.activities.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SelectableViewHolder<I> extends RecyclerView.ViewHolder {
	final static String SELECTION_CHANGED_EVENT = "SelectableItemAdapter.selectionChanged";
	SelectableAdapter mAdapter;

	public SelectableViewHolder(@NonNull View itemView, SelectableAdapter adapter) {
		super(itemView);
		mAdapter = adapter;
	}

	/**
	 * Subclasses overriding this must call it, or selection payloads are ignored.
	 */
	@CallSuper
	public void bindItem(I item, int position, @NonNull List<Object> payloads) {
		if (isSelectionChangedNotification(payloads)) {
			applySelectionChanged(position == mAdapter.getSelectedPosition());
		}
	}

	boolean isSelectionChangedNotification(List<Object> payloads) {
		// A null payload list counts as having no selection event.
		if (payloads != null) {
			for (Object event : payloads) {
				if (SELECTION_CHANGED_EVENT.equals(event)) {
					return true;
				}
			}
		}
		return false;
	}

	protected void applySelectionChanged(boolean selected) {
	}
}
