package com.lorrafen.consent2.ui.adpreferences.common

import androidx.recyclerview.widget.DiffUtil

public class AdPrefsDiffCallback : DiffUtil.ItemCallback<PartnerListItem>() {

    /**
     * Keyed by item id; BaseListAdapter refills it after each list commit with the hashes of that
     * list.
     */
    public var itemsHashCodes: Map<Int, Int> = emptyMap()

    override fun areItemsTheSame(oldItem: PartnerListItem, newItem: PartnerListItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: PartnerListItem, newItem: PartnerListItem): Boolean {
        // compares the hash code stored for the old item's id with the new item's hash code
        val oldHash: Int? = itemsHashCodes[oldItem.id]
        val newHash: Int = newItem.hashCode()
        // An id missing from the map counts as changed, so that item is rebound.
        return oldHash != null && oldHash == newHash
    }
}
