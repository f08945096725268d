/*
 * Shows one category's preset records as cards, keeping its own list filled from the list passed
 * in, with no list leaving the adapter empty. View holders are built by reflection from
 * holderClass, which needs a public constructor taking a View and this adapter's runtime class;
 * the layout defaults to section_library_category_item unless another is given. The attached
 * RecyclerView is tracked through the attach and detach callbacks, and syncState uses it to send a
 * sync payload to every visible row. Selection state comes from SelectableAdapter.
 */
package com.melvatia.drumpadmachine.activities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppLogger;

import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PresetCardAdapter<T extends PresetCardItemHolder> extends SelectableAdapter<T> {
	final static String TAG = "i";

	protected List<PresetInfoDTO> items = new ArrayList<>();
	protected RecyclerView recyclerView;
	int layoutResId = R.layout.section_library_category_item;
	Class<T> holderClass;

	protected String categoryName;

	public PresetCardAdapter(String categoryName, List<PresetInfoDTO> itemsList, Class<T> holderClass) {
		if (itemsList != null) {
			this.items.addAll(itemsList);
		}
		this.holderClass = holderClass;
		this.categoryName = categoryName;
	}

	/**
	 * The layout id is set after delegating, so it replaces the default.
	 */
	public PresetCardAdapter(String categoryName, List<PresetInfoDTO> itemsList, Class<T> holderClass, int layoutResId) {
		this(categoryName, itemsList, holderClass);
		this.layoutResId = layoutResId;
	}

	public void onClear() {
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Stable ids come from the preset's id; out-of-range positions fall back to the base
	 * implementation.
	 */
	@Override
	public long getItemId(int position) {
		return items != null && position >= 0 && position < items.size()
				? items.get(position).getId()
				: super.getItemId(position);
	}

	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * Returns null for a position outside the list rather than throwing.
	 */
	public PresetInfoDTO getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Nullable
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	@Override
	public void onBindViewHolder(@NonNull T holder, int position) {
		holder.bindItem(items.get(position), position);
	}

	/**
	 * Passes the payloads on so holders can handle partial updates such as selection or sync
	 * markers without a full rebind.
	 */
	@Override
	public void onBindViewHolder(@NonNull T holder, int position, @NonNull List<Object> payloads) {
		holder.bindItem(items.get(position), position, payloads);
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
	}

	@Override
	public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		this.recyclerView = null;
	}

	@NonNull
	@Override
	public T onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		T holder = null;
		try {
			View itemView = LayoutInflater
					.from(viewGroup.getContext())
					.inflate(layoutResId, viewGroup, false);

			// The constructor is looked up with getClass(), the runtime adapter class. A subclass
			// adapter therefore needs its holder to declare that exact subclass as the parameter
			// type. On any failure the error is logged and null is returned.
			holder = holderClass.getConstructor(View.class, getClass()).newInstance(itemView, this);
		} catch (Exception e) {
			AppLogger.error(TAG, String.format("Can't create holder with desired type=%s due reason: %s", holderClass, e.getMessage()), e);
		}
		return holder;
	}

	/**
	 * Sends a syncMarker payload to each position from first to last visible; for example, first 2
	 * and last 5 give four notifications. It does nothing when detached, when the layout manager
	 * is not a LinearLayoutManager, or when either position is -1.
	 */
	public void syncState() {
		AppLogger.verbose(TAG, "Sync state called");
		if (recyclerView != null) {
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			if (layoutManager instanceof LinearLayoutManager) {

				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
				int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
				int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

				AppLogger.debug(TAG, String.format(Locale.US, "First visible item: %d", firstItemPosition));
				AppLogger.debug(TAG, String.format(Locale.US, "Last visible item: %d", lastVisibleItemPosition));

				if (firstItemPosition >= 0 && lastVisibleItemPosition >= 0 && lastVisibleItemPosition >= firstItemPosition) {
					while (firstItemPosition <= lastVisibleItemPosition) {
						AppLogger.debug(TAG, String.format(Locale.US, "Send update event for item in position: %d", firstItemPosition));
						notifyItemChanged(firstItemPosition, "SelectableItemAdapter.syncMarker");
						firstItemPosition++;
					}
				}
			}
		}
	}
}
