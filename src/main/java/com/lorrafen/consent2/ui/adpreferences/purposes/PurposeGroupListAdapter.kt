/*
 * Renders the purposes screen of the ad-preferences list as one RecyclerView, where view type
 * numbers 0 to 7 pick a binding in onCreateViewHolder and a matching holder in onBindViewHolder.
 * The item at each position is cast to the data class its type expects, so the items list and the
 * type of each position, both from BaseListAdapter, must agree or the cast fails. Each holder
 * writes its data into views and sends taps to the shared PurposesViewModel: selection toggles,
 * expansion toggles, learn-more and partners requests. Expanded groups host a nested list of their
 * purposes, fed by PurposeListAdapter.
 */
package com.lorrafen.consent2.ui.adpreferences.purposes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lorrafen.consent2.R
import com.lorrafen.consent2.databinding.EbConsentAdPrefsFooterBinding
import com.lorrafen.consent2.databinding.EbConsentAdPrefsLabelBinding
import com.lorrafen.consent2.databinding.EbConsentAdPrefsPurposesDescriptionBinding
import com.lorrafen.consent2.databinding.EbConsentFeatureItemBinding
import com.lorrafen.consent2.databinding.EbConsentPurposeGroupItemBinding
import com.lorrafen.consent2.databinding.EbConsentSelectAllLayoutBinding
import com.lorrafen.consent2.ui.adpreferences.common.AdPrefsListDecoration
import com.lorrafen.consent2.ui.adpreferences.common.BaseListAdapter
import com.lorrafen.consent2.ui.adpreferences.common.ExpandableViewHolder

internal class PurposeGroupListAdapter(
    private val viewModel: PurposesViewModel
) : BaseListAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Type 0, the description, has no branch because its holder shows only its inflated layout
        // and takes no data.
        when (holder.itemViewType) {
            1 -> {
                // Select-all header
                (holder as PurposeGroupHeaderViewHolder).bind(
                    items[position] as AdPrefsHeaderData,
                    viewModel
                )
            }
            2 -> {
                // Label
                (holder as LabelViewHolder).bind(items[position] as AdPrefsLabelData)
            }
            3 -> {
                // Separate purpose
                (holder as SinglePurposeViewHolder).bind(items[position] as PurposeItemData, viewModel)
            }
            4 -> {
                // Purpose group
                (holder as PurposeGroupViewHolder).bind(items[position] as PurposeGroupItemData, viewModel)
            }
            5 -> {
                // Special purpose
                (holder as SpecialPurposeViewHolder).bind(items[position] as SpecialPurposeItemData, viewModel)
            }
            6 -> {
                // Feature
                (holder as FeatureViewHolder).bind(items[position] as FeatureItemData, viewModel)
            }
            7 -> {
                // Footer
                (holder as PurposeGroupFooterViewHolder).bind(viewModel)
            }
        }
    }

    /**
     * Any type outside 0 to 7 reaches the else branch and throws NotImplementedError, so a new row
     * kind needs a branch both here and in onBindViewHolder; types 3, 4 and 5 share one layout but
     * get different holders, each showing or hiding its own parts of it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> {
            val binding =
                EbConsentAdPrefsPurposesDescriptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            DescriptionViewHolder(binding)
        }
        1 -> {
            val binding =
                EbConsentSelectAllLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            PurposeGroupHeaderViewHolder(binding)
        }
        2 -> {
            val binding = EbConsentAdPrefsLabelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            LabelViewHolder(binding)
        }
        3 -> {
            val binding = EbConsentPurposeGroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SinglePurposeViewHolder(binding)
        }
        4 -> {
            val binding = EbConsentPurposeGroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            PurposeGroupViewHolder(binding)
        }
        5 -> {
            val binding = EbConsentPurposeGroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SpecialPurposeViewHolder(binding)
        }
        6 -> {
            val binding = EbConsentFeatureItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            FeatureViewHolder(binding)
        }
        7 -> {
            val binding = EbConsentAdPrefsFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            PurposeGroupFooterViewHolder(binding)
        }
        else -> throw NotImplementedError()
    }

    class DescriptionViewHolder(binding: EbConsentAdPrefsPurposesDescriptionBinding) :
        RecyclerView.ViewHolder(binding.root)

    class PurposeGroupHeaderViewHolder(
        private val binding: EbConsentSelectAllLayoutBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(headerData: AdPrefsHeaderData, viewModel: PurposesViewModel) {
            // Title text
            binding.title.setText(R.string.eb_consent_select_all)
            // Switches
            val sw = binding.mainSwitch
            // The listener is removed before isChecked is set, so restoring the state on a
            // recycled row does not call back into the view model as if the user had tapped; it is
            // attached again afterwards. A null selectionState shows as off.
            sw.setOnCheckedChangeListener(null)
            sw.isChecked = headerData.selectionState ?: false
            // The new checked value is ignored; the view model toggles its own state for this
            // header data.
            sw.setOnCheckedChangeListener { _, _ ->
                viewModel.toggleHeaderSelectionState(headerData)
            }
        }
    }

    class LabelViewHolder(
        private val binding: EbConsentAdPrefsLabelBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: AdPrefsLabelData) {
            binding.listLabel.setText(item.text)
        }
    }

    /**
     * A group row, whose switch toggles the whole group and whose tap expands it to show the
     * nested list of the group's purposes in place of the description.
     */
    class PurposeGroupViewHolder(
        private val binding: EbConsentPurposeGroupItemBinding
    ) : ExpandableViewHolder<PurposeGroupItemData, PurposesViewModel>(binding.root) {

        override fun bind(item: PurposeGroupItemData, viewModel: PurposesViewModel) {
            // Title text
            binding.title.setText(item.title)

            // Switches
            binding.mainSwitch.apply {
                visibility = View.VISIBLE
                setOnCheckedChangeListener(null)
                isChecked = item.selectionState ?: false
                setOnCheckedChangeListener { _, _ ->
                    viewModel.toggleGroupSelection(item)
                }
            }

            // Dropdown
            if (item.isExpanded) {
                // Only an expanded group sets up its nested list; a collapsed group skips this
                // step entirely.
                setExpanded(item, viewModel)
            }

            // Add on click listener that expands and collapses sublist
            itemView.setOnClickListener {
                viewModel.toggleTopLevelItemExpansion(item)
            }
            // The base class bind runs last, after the title, switch and click listeners have been
            // set.
            super.bind(item, viewModel)
        }

        private fun setExpanded(groupItem: PurposeGroupItemData, model: PurposesViewModel) {
            // Hide purpose description and "Learn more" CTA
            binding.description.visibility = View.GONE
            binding.descriptionLearnMore.visibility = View.GONE

            // Show purpose list
            binding.purposesList.apply {
                visibility = View.VISIBLE
                // The layout manager, nested adapter and decoration are created only on the first
                // expanded bind of this holder. Later binds, including after the holder is reused
                // for another group, pass the new purposes to the existing adapter, so the
                // decoration is never added a second time.
                if (adapter == null) {
                    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    adapter = PurposeListAdapter(groupItem.purposes, model)
                    // Rows whose ids are listed by PurposeDecorationConfig.excludedIds are left
                    // out of the list decoration; turning off change animations below keeps
                    // rebinding after updatePurposes from running a change animation, and the cast
                    // requires the list's animator to be a SimpleItemAnimator.
                    addItemDecoration(AdPrefsListDecoration(
                        context = context,
                        excludedItemIds = PurposeDecorationConfig.excludedIds()
                    ))
                    (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                } else {
                    (adapter as PurposeListAdapter).updatePurposes(groupItem.purposes)
                }
            }
        }

        /**
         * These overrides hand the expandable base class the chevron and dropdown views it works
         * with.
         */
        override fun getChevron(): View = binding.chevron

        override fun getDropdownView(): View = binding.dropdownContent
    }

    /**
     * A purpose shown on its own at the top level, reusing the group layout; its switch reflects
     * and toggles this single purpose.
     */
    class SinglePurposeViewHolder(
        private val binding: EbConsentPurposeGroupItemBinding
    ) : ExpandableViewHolder<PurposeItemData, PurposesViewModel>(binding.root) {

        override fun bind(item: PurposeItemData, viewModel: PurposesViewModel) {
            binding.title.setText(item.purpose.title)
            binding.description.setText(item.purpose.description)
            binding.descriptionLearnMore.setOnClickListener {
                viewModel.openPurposeLearnMore(item.purpose)
            }
            // The nested list is hidden explicitly because this layout is shared with group rows,
            // where a recycled view may still have it visible.
            binding.purposesList.visibility = View.GONE
            binding.mainSwitch.apply {
                visibility = View.VISIBLE
                setOnCheckedChangeListener(null)
                // The same detach, set, reattach order as the header, so restoring isSelected does
                // not fire a toggle.
                isChecked = item.isSelected
                setOnCheckedChangeListener { _, _ ->
                    viewModel.togglePurposeSelection(item)
                }
            }
            itemView.setOnClickListener {
                viewModel.toggleTopLevelItemExpansion(item)
            }
            super.bind(item, viewModel)
        }

        override fun getChevron(): View = binding.chevron

        override fun getDropdownView(): View = binding.dropdownContent
    }

    /**
     * Special purposes have no switch, so the row only shows text, a learn-more link and can
     * expand; no selection is made here.
     */
    class SpecialPurposeViewHolder(
        private val binding: EbConsentPurposeGroupItemBinding
    ) : ExpandableViewHolder<SpecialPurposeItemData, PurposesViewModel>(binding.root) {

        override fun bind(item: SpecialPurposeItemData, viewModel: PurposesViewModel) {
            // Title text
            binding.title.setText(item.title)

            binding.description.setText(item.description)
            binding.descriptionLearnMore.setOnClickListener {
                viewModel.openPurposeLearnMore(item.purpose)
            }

            // Switches
            binding.mainSwitch.visibility = View.GONE

            // Dropdown
            binding.purposesList.visibility = View.GONE
            itemView.setOnClickListener {
                viewModel.toggleTopLevelItemExpansion(item)
            }
            super.bind(item, viewModel)
        }

        override fun getChevron(): View = binding.chevron

        override fun getDropdownView(): View = binding.dropdownContent
    }

    class FeatureViewHolder(
        private val binding: EbConsentFeatureItemBinding
    ) : ExpandableViewHolder<FeatureItemData, PurposesViewModel>(binding.root) {

        /**
         * Feature rows use their own layout with no switch; learn-more is sent with the feature's
         * purpose object.
         */
        override fun bind(item: FeatureItemData, viewModel: PurposesViewModel) {
            val data = item.purpose
            // Title text
            binding.title.setText(data.title)

            binding.description.setText(data.description)
            binding.descriptionLearnMore.setOnClickListener {
                viewModel.openPurposeLearnMore(item.purpose)
            }

            itemView.setOnClickListener {
                viewModel.toggleTopLevelItemExpansion(item)
            }
            super.bind(item, viewModel)
        }

        override fun getChevron(): View = binding.chevron

        override fun getDropdownView(): View = binding.dropdownContent
    }

    class PurposeGroupFooterViewHolder(
        private val binding: EbConsentAdPrefsFooterBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The footer takes no item data and only wires the partners link to the view model.
         */
        fun bind(viewModel: PurposesViewModel) {
            binding.partners.setOnClickListener {
                viewModel.onPartnersClicked()
            }
        }
    }
}
