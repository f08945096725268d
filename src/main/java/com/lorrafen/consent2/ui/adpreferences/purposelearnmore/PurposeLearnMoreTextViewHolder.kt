/*
 * Body-text row of the learn-more list: it keeps its binding so that each bind only copies the
 * item's text into the row's text view.
 */
package com.lorrafen.consent2.ui.adpreferences.purposelearnmore

import androidx.recyclerview.widget.RecyclerView
import com.lorrafen.consent2.databinding.EbConsentPurposeLearnMoreTextItemBinding

internal class PurposeLearnMoreTextViewHolder(
    private val binding: EbConsentPurposeLearnMoreTextItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: PurposeLearnMoreTextData) {
        with(binding) {
            text.setText(item.text)
        }
    }
}
