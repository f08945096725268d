/*
 * Feeds a RecyclerView with preset cards for one category: it keeps its own copy of a
 * PresetInfoDTO list, inflates one layout per row, and builds each holder by reflection through a
 * public constructor taking a View and the adapter's runtime class. Row ids come from each DTO's
 * getId. While attached, the adapter remembers its RecyclerView, so syncState can ask a
 * LinearLayoutManager for the visible range and re-bind just those rows with a SYNC_MARKER
 * payload, which holders receive through the three-argument bindItem.
 */
package com.melvatia.drumpadmachine.activities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

import app.ui.AppLogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PresetsItemAdapter<T extends PresetCardItemHolder> extends SelectableItemAdapter<T> {
    static final String TAG = "PresetsItemAdapter";
    public static final String SYNC_MARKER = "SelectableItemAdapter.syncMarker";
    /**
     * Filled once in the constructor by copying the caller's list, so later changes to that list
     * are not seen here; a null list leaves it empty.
     */
    protected List<PresetInfoDTO> mInfos = new ArrayList<>();
    Class<T> mHolder;
    protected String mCategory;
    /**
     * Layout inflated for every row; only the four-argument constructor replaces this default.
     */
    int mLayoutResId = 2131624229;
    /**
     * Set on attach and cleared on detach, so it is null before attachment and after removal;
     * syncState and getParentRecycleView depend on that.
     */
    protected RecyclerView mRecycleView;

    public PresetsItemAdapter(String category, final List<PresetInfoDTO> items, Class<T> holder) {
        if (items != null) {
            mInfos.addAll(items);
        }
        mHolder = holder;
        mCategory = category;
    }

    public PresetsItemAdapter(String category, final List<PresetInfoDTO> items, Class<T> holder, @LayoutRes int layout) {
        if (items != null) {
            mInfos.addAll(items);
        }
        mHolder = holder;
        mCategory = category;
        mLayoutResId = layout;
    }

    public void dispose() {}

    public String getCategory() {
        return mCategory;
    }

    /**
     * Positions outside 0..size-1, such as -1 or size, give null instead of throwing.
     */
    public PresetInfoDTO getItem(int position) {
        if (position >= 0 && position < mInfos.size()) {
            return mInfos.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mInfos.size();
    }

    @Override
    public long getItemId(int position) {
        // Inside the list the id is the DTO id; any other position falls back to the base
        // adapter's id.
        if (mInfos != null && position >= 0 && position < mInfos.size()) {
            return mInfos.get(position).getId();
        }
        else {
            return super.getItemId(position);
        }
    }

    @Nullable
    public RecyclerView getParentRecycleView() {
        return mRecycleView;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecycleView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        holder.bindItem(mInfos.get(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position, @NonNull List<Object> payloads) {
        holder.bindItem(mInfos.get(position), position, payloads);
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        T holder = null;

        try {
            View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
            // getConstructor matches parameter types exactly, so for a subclass adapter the holder
            // must declare a constructor taking that subclass, not PresetsItemAdapter.
            Constructor<T> ct = mHolder.getConstructor(View.class, this.getClass());
            holder = ct.newInstance(view, this);
        } catch (Exception e) {
            AppLogger.error(TAG, String.format("Can't create holder with desired type=%s due reason: %s", mHolder, e.getMessage()), e);
        }

        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecycleView = null;
    }

    public void syncState() {
        AppLogger.debug(TAG, "Sync state called");

        if (mRecycleView == null) {
            return;
        }

        RecyclerView.LayoutManager lm = mRecycleView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }

        LinearLayoutManager llm = (LinearLayoutManager) lm;
        int firstIdx = llm.findFirstVisibleItemPosition();
        int lastIdx = llm.findLastVisibleItemPosition();

        AppLogger.info(TAG, String.format(Locale.US, "First visible item: %d", firstIdx));
        AppLogger.info(TAG, String.format(Locale.US, "Last visible item: %d", lastIdx));

        // The layout manager reports negative positions when no child is visible, so there is
        // nothing to refresh.
        if ((firstIdx < 0) || (lastIdx < 0) || (lastIdx < firstIdx)) {
            // nothing visible probably
            return;
        }

        for (int i = firstIdx; i <= lastIdx; i++) {
            AppLogger.info(TAG, String.format(Locale.US, "Send update event for item in position: %d", i));
            // Each visible row gets its own notification carrying SYNC_MARKER in the payload list,
            // e.g. a visible range 3..6 sends four notifications.
            this.notifyItemChanged(i, SYNC_MARKER);
        }
    }
}
