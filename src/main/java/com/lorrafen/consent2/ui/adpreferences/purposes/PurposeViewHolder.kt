/*
 * Binds one purpose row of a recycled list. It fills the title and description and sets two
 * switches from the item's selection flags. Switch toggles, the learn-more link and row taps are
 * all sent to PurposesViewModel. The base bind runs last, after this row's views and listeners are
 * set.
 */
package com.lorrafen.consent2.ui.adpreferences.purposes

import android.view.View
import com.lorrafen.consent2.databinding.EbConsentPurposeItemBinding
import com.lorrafen.consent2.ui.adpreferences.common.ExpandableViewHolder

internal class PurposeViewHolder(
    private val binding: EbConsentPurposeItemBinding
) : ExpandableViewHolder<PurposeItemData, PurposesViewModel>(binding.root) {

    override val dropdownView: View
        get() = binding.dropdownContent

    override val chevron: View
        get() = binding.chevron

    override fun bind(item: PurposeItemData, viewModel: PurposesViewModel) {
        val purpose = item.purpose
        binding.title.text = purpose.title
        binding.description.text = purpose.description
        binding.mainSwitch.also { mainSwitch ->
            mainSwitch.setOnCheckedChangeListener(null)
            mainSwitch.isChecked = item.isSelected
            // The new checked value is ignored; the view model decides the resulting selection
            // from the item alone.
            mainSwitch.setOnCheckedChangeListener { _, _ ->
                viewModel.togglePurposeSelection(item)
            }
        }
        binding.legIntSwitch.also { legIntSwitch ->
            legIntSwitch.setOnCheckedChangeListener(null)
            legIntSwitch.isChecked = item.isLegIntSelected
            legIntSwitch.setOnCheckedChangeListener { _, _ ->
                viewModel.toggleLegIntPurposeSelection(item)
            }
        }
        binding.descriptionLearnMore.setOnClickListener {
            viewModel.openPurposeLearnMore(item.purpose)
        }
        itemView.setOnClickListener {
            viewModel.togglePurposeExpansion(item)
        }
        super.bind(item, viewModel)
    }
}
