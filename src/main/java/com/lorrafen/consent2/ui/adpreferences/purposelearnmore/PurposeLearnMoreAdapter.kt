/*
 * Shows purpose learn-more rows in a RecyclerView, choosing between a header layout and a text
 * layout by each item's viewType. onCreateViewHolder builds a holder from the view type: 0 gives
 * the header binding and 1 gives the text binding. onBindViewHolder then casts the item at that
 * position to the data class that the holder expects. Replacing items redraws the whole list. An
 * unknown view type throws NotImplementedError, and an item whose class does not match its holder
 * fails its cast.
 */
package com.lorrafen.consent2.ui.adpreferences.purposelearnmore

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrafen.consent2.databinding.EbConsentPurposeLearnMoreHeaderItemBinding
import com.lorrafen.consent2.databinding.EbConsentPurposeLearnMoreTextItemBinding
import com.lorrafen.consent2.ui.adpreferences.common.PartnerListItem

internal class PurposeLearnMoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<PartnerListItem> = listOf()
        set(value) {
            field = value
            // The whole list is treated as changed, so every visible row is rebound with no
            // diffing or animations.
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // Each item's viewType must be 0 or 1 to match the cases in onCreateViewHolder.
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // Dispatch follows the holder's class, so an item with viewType 0 must be
        // PurposeLearnMoreHeaderData and one with 1 must be PurposeLearnMoreTextData.
        when (holder) {
            is PurposeLearnMoreHeaderViewHolder -> holder.bind((item as PurposeLearnMoreHeaderData))
            is PurposeLearnMoreTextViewHolder -> holder.bind((item as PurposeLearnMoreTextData))
            else -> throw NotImplementedError()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            0 -> {
                // Passing false for attachToRoot leaves attaching the view to the RecyclerView,
                // which requires it.
                val binding = EbConsentPurposeLearnMoreHeaderItemBinding
                    .inflate(inflater, parent, false)
                PurposeLearnMoreHeaderViewHolder(binding)
            }

            1 -> {
                val binding = EbConsentPurposeLearnMoreTextItemBinding
                    .inflate(
                        inflater,
                        parent,
                        false
                    )
                PurposeLearnMoreTextViewHolder(binding)
            }
            else -> throw NotImplementedError()
        }
    }
}
