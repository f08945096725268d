/*
 * Holds a plain text row and binds PurposeLearnMoreTextData by setting its text on the row's text
 * view.
 */
package ui

import androidx.recyclerview.widget.RecyclerView
import app.databinding.TextViewItemBinding

class PurposeLearnMoreTextViewHolder(
    private val binding: TextViewItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: PurposeLearnMoreTextData) {
        binding.text.text = item.text
    }

}
