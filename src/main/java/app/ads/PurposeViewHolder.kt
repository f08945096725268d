package app.ads

import android.view.View
import android.widget.CompoundButton
import consent.analytics3.ExpandableViewHolder
import app.databinding.ExtendedToggleBinding

class PurposeViewHolder(private val binding: ExtendedToggleBinding) :
    ExpandableViewHolder<PurposeItemData, PurposesViewModel>(binding.root) {
    override fun getToggleView(): View {
        return binding.chevron
    }

    override fun getContentView(): View {
        return binding.dropdownContent
    }

    override fun bind(item: PurposeItemData, viewModel: PurposesViewModel) {
        val purposeData = item.purposeData

        binding.primaryToggle.text = purposeData.purposeName
        binding.title.text = purposeData.purposeDescription

        // Clearing the listener before setting isChecked keeps a recycled row from firing the
        // callback bound for its previous item.
        binding.secondaryToggle.setOnCheckedChangeListener(null)
        binding.secondaryToggle.isChecked = item.isSelected
        binding.secondaryToggle.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onSelectedChanged(viewModel, item, buttonView, isChecked)
        }

        if (item.legIntAvailable) {
            binding.legIntSwitchLabel.visibility = View.VISIBLE
            binding.legIntSwitch.visibility = View.VISIBLE

            // Same reset as the primary switch, for the legitimate-interest switch.
            binding.legIntSwitch.setOnCheckedChangeListener(null)
            binding.legIntSwitch.isChecked = item.legIntSelected
            binding.legIntSwitch.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                onLegIntChanged(viewModel, item, buttonView, isChecked)
            }
        } else {
            // Hiding both keeps rows without legitimate interest from showing a switch left over
            // from a recycled row.
            binding.legIntSwitchLabel.visibility = View.GONE
            binding.legIntSwitch.visibility = View.GONE
        }


        // The subtitle opens purpose details, while a click elsewhere on the row expands it.
        binding.subtitle.setOnClickListener { v: View ->
            onInfoClicked(viewModel, item, v)
        }
        itemView.setOnClickListener { v: View ->
            onItemClicked(viewModel, item, v)
        }
        // Expand state is applied after all content and listeners are bound.
        super.bindExpandState(item, viewModel)
    }

    private fun onSelectedChanged(
        viewModel: PurposesViewModel,
        item: PurposeItemData,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        viewModel.toggleLegitimateItem(item)
    }

    private fun onLegIntChanged(
        viewModel: PurposesViewModel,
        item: PurposeItemData,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        viewModel.toggleVendorItem(item)
    }

    private fun onInfoClicked(viewModel: PurposesViewModel, item: PurposeItemData, view: View?) {
        viewModel.onPurposeSelected(item.purposeData)
    }

    private fun onItemClicked(viewModel: PurposesViewModel, item: PurposeItemData, view: View?) {
        viewModel.expandItem(item)
    }
}
