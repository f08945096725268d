package com.lorrafen.consent2.ui.adpreferences.purposes

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrafen.consent2.databinding.EbConsentPurposeItemBinding

/**
 * Lists the purposes inside an expanded purpose group. Its data is replaced through
 * updatePurposes.
 */
internal class PurposeListAdapter(
    private var items: List<PurposeItemData>,
    private val viewModel: PurposesViewModel
) : RecyclerView.Adapter<PurposeViewHolder>() {

    init {
        // Row ids come from purpose.id, so the ids must be unique within one list for the
        // stable-id mapping to hold.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun getItemId(position: Int): Long = items[position].purpose.id

    override fun getItemViewType(position: Int): Int {
        return 3
    }

    override fun onBindViewHolder(holder: PurposeViewHolder, position: Int) {
        holder.bind(items[position], viewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurposeViewHolder {
        val binding = EbConsentPurposeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PurposeViewHolder(binding)
    }

    fun updatePurposes(purposes: List<PurposeItemData>) {
        items = purposes
        // The new list reference is kept as-is; the list may be longer or shorter than before, so
        // every row is rebound and the stable ids match the rows that stay.
        notifyDataSetChanged()
    }
}
