/*
 * Holds a header row and binds PurposeLearnMoreHeaderData by copying its text into the row's text
 * view.
 */
package ui

import androidx.recyclerview.widget.RecyclerView
import app.databinding.SingleTextBinding

class PurposeLearnMoreHeaderViewHolder(private val binding: SingleTextBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: PurposeLearnMoreHeaderData) {
        binding.text.text = item.text
    }
}
