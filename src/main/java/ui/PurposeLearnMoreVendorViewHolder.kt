/*
 * Binds a vendor row: the name goes into the value view, and the label shows the string that
 * stringResOf picks for hasConsent.
 */
package ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DetailRowBinding
import cyvotra.stringResOf

class PurposeLearnMoreVendorViewHolder(
    private val binding: DetailRowBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: PurposeLearnMoreVendorItemData) {
        binding.value.text = item.name

        // Both branches set visibility, because a recycled holder keeps the label state of the row
        // it showed before.
        item.hasConsent?.let {
            binding.label.visibility = View.VISIBLE
            binding.label.setText(stringResOf(it))
        } ?: run {
            binding.label.visibility = View.GONE
        }
    }

}
