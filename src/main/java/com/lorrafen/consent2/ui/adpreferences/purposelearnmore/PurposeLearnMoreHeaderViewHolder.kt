/*
 * Header row of the learn-more list: it keeps its binding so that each bind only copies the item's
 * text into the row's text view.
 */
package com.lorrafen.consent2.ui.adpreferences.purposelearnmore

import androidx.recyclerview.widget.RecyclerView
import com.lorrafen.consent2.databinding.EbConsentPurposeLearnMoreHeaderItemBinding

internal class PurposeLearnMoreHeaderViewHolder(
    private val binding: EbConsentPurposeLearnMoreHeaderItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: PurposeLearnMoreHeaderData) {
        with(binding) {
            text.setText(item.text)
        }
    }
}
