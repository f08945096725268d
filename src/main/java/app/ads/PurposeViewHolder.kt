/*
 * Binds one purpose row. It fills the two texts and sets the consent toggle and, when the item
 * allows it, the legitimate-interest toggle. It then wires the toggles and clicks to
 * PurposesViewModel. State lives in the item and the view model; the holder mirrors it on each
 * bind and forwards changes. The base ExpandableViewHolder works with toggleView and contentView,
 * and its bind runs last, after all listeners are in place.
 */
package app.ads

import android.view.View
import android.widget.CompoundButton
import consent.analytics3.ExpandableViewHolder
import app.databinding.ExtendedToggleBinding

internal class PurposeViewHolder(private val binding: ExtendedToggleBinding) :
    ExpandableViewHolder<PurposeItemData, PurposesViewModel>(binding.root) {
    override val toggleView: View
        get() = binding.icon

    override val contentView: View
        get() = binding.panel

    override fun bind(item: PurposeItemData, viewModel: PurposesViewModel) {
        val purposeData = item.purposeData

        binding.footer.text = purposeData.name
        binding.title.text = purposeData.description

        // The listener is removed before isChecked is set, so restoring a recycled row's state
        // does not fire a change back into the view model. It is attached again right after.
        binding.secondaryToggle.setOnCheckedChangeListener(null)
        binding.secondaryToggle.isChecked = item.isSelected
        binding.secondaryToggle.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onSelectedChanged(viewModel, item, buttonView, isChecked)
        }

        // Without legitimate interest the summary and the second toggle are only hidden, and the
        // toggle's listener is left as it was.
        if (item.legIntAvailable) {
            binding.summary.visibility = View.VISIBLE
            binding.toggle.visibility = View.VISIBLE

            binding.toggle.setOnCheckedChangeListener(null)
            binding.toggle.isChecked = item.legIntSelected
            binding.toggle.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                onLegIntChanged(viewModel, item, buttonView, isChecked)
            }
        } else {
            binding.summary.visibility = View.GONE
            binding.toggle.visibility = View.GONE
        }


        binding.subtitle.setOnClickListener { v: View ->
            onInfoClicked(viewModel, item, v)
        }
        itemView.setOnClickListener { v: View ->
            onItemClicked(viewModel, item, v)
        }
        super.bind(item, viewModel)
    }

    private fun onSelectedChanged(
        viewModel: PurposesViewModel,
        item: PurposeItemData,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        // Only the item reaches the view model; the new checked value and the button are not
        // passed on.
        viewModel.toggleLegitimateItem(item)
    }

    private fun onLegIntChanged(
        viewModel: PurposesViewModel,
        item: PurposeItemData,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        // The legitimate-interest toggle is routed to toggleVendorItem, again with only the item.
        viewModel.toggleVendorItem(item)
    }

    private fun onInfoClicked(viewModel: PurposesViewModel, item: PurposeItemData, view: View?) {
        viewModel.onPurposeSelected(item.purposeData)
    }

    private fun onItemClicked(viewModel: PurposesViewModel, item: PurposeItemData, view: View?) {
        // A tap anywhere on the row outside the child views with their own listeners asks the view
        // model to expand this item.
        viewModel.expandItem(item)
    }
}
