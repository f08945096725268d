/*
 * Shows a mixed list of consent items in a RecyclerView, choosing a header, text or vendor row
 * from each item's viewType. setItems replaces the whole list. getItemViewType passes viewType to
 * onCreateViewHolder, whose numeric cases must match the values the data classes give
 * ConsentListItem. onBindViewHolder then casts each item to the data class of its holder.
 */
package ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import consent.analytics3.ConsentListItem
import app.databinding.DetailRowBinding
import app.databinding.SingleTextBinding
import app.databinding.TextViewItemBinding

class PurposeLearnMoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ConsentListItem> = emptyList()

    fun setItems(value: List<ConsentListItem>) {
        items = value
        // No diff is computed, so every visible row is rebound, even when only one item changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The casts rely on the holder having been created for this item's viewType; an item whose
        // class does not match its viewType throws ClassCastException here.
        when (holder) {
            is PurposeLearnMoreHeaderViewHolder -> holder.bind(item as PurposeLearnMoreHeaderData)
            is PurposeLearnMoreTextViewHolder -> holder.bind(item as PurposeLearnMoreTextData)
            is PurposeLearnMoreVendorViewHolder -> holder.bind(item as PurposeLearnMoreVendorItemData)
            else -> throw NotImplementedError()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // View types match the ones passed to ConsentListItem by the data classes
        return when (viewType) {
            0 -> PurposeLearnMoreHeaderViewHolder(
                SingleTextBinding.inflate(inflater, parent, false)
            )
            1 -> PurposeLearnMoreTextViewHolder(
                TextViewItemBinding.inflate(inflater, parent, false)
            )
            // Only 0, 1 and 3 have cases; any other viewType, 2 included, throws
            // NotImplementedError.
            3 -> PurposeLearnMoreVendorViewHolder(
                DetailRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            else -> throw NotImplementedError()
        }
    }

}
