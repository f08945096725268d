/*
 * Abstract adapter that keeps its PartnerListItem rows in an AsyncListDiffer; setting items diffs
 * the new list against the current one, and once the new list is committed it records each item's
 * hash code by id for AdPrefsDiffCallback.
 */
package com.lorrafen.consent2.ui.adpreferences.common

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView

public abstract class BaseListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback = AdPrefsDiffCallback()
    private val differ: AsyncListDiffer<PartnerListItem> by lazy {
        AsyncListDiffer(this, diffCallback)
    }

    /**
     * Submits update to adapter items for the next dispatch to the UI thread.
     */
    public var items: List<PartnerListItem>
        get() = differ.currentList
        set(value) {
            // toList copies the list, so later changes to the caller's list do not reach the
            // differ.
            differ.submitList(value.toList()) {
                // During a diff the map still holds the previous list's hashes; before the first
                // commit it is empty, so no contents compare equal. With duplicate ids, the last
                // item's hash wins.
                diffCallback.itemsHashCodes = value.associate { it.id to it.hashCode() }
            }
        }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType
}
