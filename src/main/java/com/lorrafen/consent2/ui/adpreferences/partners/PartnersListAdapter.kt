/*
 * Fills a partners list for the ad-preference consent screen from the `items` held by
 * `BaseListAdapter`. `onCreateViewHolder` turns view type codes 1 to 6 into six holder classes,
 * and `onBindViewHolder` picks the bind call by holder class, casting the item at that position to
 * the matching data type. Each holder writes its data into a view binding and sends user actions
 * to the shared `PartnersViewModel`: switch toggles, row taps for expansion, link taps and
 * privacy-policy clicks. Before each switch's checked state is set, its listener is cleared, so
 * binding a recycled row does not report a toggle.
 */
package com.lorrafen.consent2.ui.adpreferences.partners

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import com.lorrafen.consent2.R
import com.lorrafen.consent2.databinding.EbConsentGapItemBinding
import com.lorrafen.consent2.databinding.EbConsentIabPartnerHeaderBinding
import com.lorrafen.consent2.databinding.EbConsentIabPartnerItemBinding
import com.lorrafen.consent2.databinding.EbConsentOtherPartnerHeaderBinding
import com.lorrafen.consent2.databinding.EbConsentOtherPartnerItemBinding
import com.lorrafen.consent2.databinding.EbConsentSelectAllLayoutBinding
import com.lorrafen.consent2.ui.adpreferences.common.BaseListAdapter
import com.lorrafen.consent2.ui.adpreferences.common.ExpandableViewHolder
import com.lorrafen.consent2.ui.base.navigation.LinkAction

import links.ClickableLinksMovementMethod
import links.ClickableLinksText
import purposes.PurposeFormatter

/**
 * One `PartnersViewModel` is given to every holder at bind time, so each row's actions go to the
 * same place.
 */
class PartnersListAdapter(
    private val viewModel: PartnersViewModel
) : BaseListAdapter() {

    /**
     * Each cast expects the item at `position` to be of the type its holder was created for; a
     * mismatch throws `ClassCastException`. A holder of any other class matches no branch and is
     * left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PartnersHeaderViewHolder -> holder.bind(items[position] as PartnerHeaderData, viewModel)
            is IabPartnerHeaderViewHolder -> holder.bind(items[position] as IabPartnerHeaderData, viewModel)
            is IabPartnerViewHolder -> holder.bind(items[position] as IabPartnerData, viewModel)
            is OtherPartnerHeaderViewHolder -> holder.bind(items[position] as OtherPartnerHeaderData, viewModel)
            is OtherPartnerViewHolder -> holder.bind(items[position] as OtherPartnerData, viewModel)
            is GapViewHolder -> holder.bind(items[position] as GapData)
        }
    }

    /**
     * The codes 1 to 6 must agree with the view types given for the items; for example, 3 yields
     * an `IabPartnerViewHolder`. Any other code throws `NotImplementedError`.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            1 -> PartnersHeaderViewHolder(parent)
            2 -> IabPartnerHeaderViewHolder(parent)
            3 -> IabPartnerViewHolder(parent)
            4 -> OtherPartnerHeaderViewHolder(parent)
            5 -> OtherPartnerViewHolder(parent)
            6 -> GapViewHolder(parent)
            else -> throw NotImplementedError()
        }

    /**
     * Row with a title and one switch, bound from a `PartnerHeaderData`.
     */
    class PartnersHeaderViewHolder(
        parent: ViewGroup,
        private val binding: EbConsentSelectAllLayoutBinding =
            EbConsentSelectAllLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(header: PartnerHeaderData, viewModel: PartnersViewModel) {
            binding.title.setText(header.titleId)
            binding.mainSwitch.apply {
                // With the listener cleared, setting `isChecked` below cannot call
                // `toggleHeaderSelection`. Without this, rebinding a reused row would flip the
                // selection without any user action. A null `isSelected` shows the switch as off.
                setOnCheckedChangeListener(null)
                isChecked = header.isSelected ?: false
                // The new checked value is ignored; `toggleHeaderSelection` gets only the header,
                // so the view model works out the new state.
                setOnCheckedChangeListener { _, _ ->
                    viewModel.toggleHeaderSelection(header)
                }
            }
        }
    }

    class IabPartnerHeaderViewHolder(
        parent: ViewGroup,
        private val binding: EbConsentIabPartnerHeaderBinding =
            EbConsentIabPartnerHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(header: IabPartnerHeaderData, viewModel: PartnersViewModel) {
            binding.title.setText(header.titleId)
            // Setting the movement method lets link spans in the text receive taps. Each link's
            // callback passes its own action to `actionClicked`.
            binding.description.apply {
                movementMethod = ClickableLinksMovementMethod.getInstance()
                text = ClickableLinksText(context.getText(header.descriptionId)) {
                    viewModel.actionClicked(it)
                }
            }
            // Whatever the header data, this button always sends the fixed TCF URL action.
            binding.learnMore.setOnClickListener {
                viewModel.actionClicked(LinkAction.UrlAction.open_tcf_url.action)
            }
        }
    }

    /**
     * Expandable vendor row. It passes its `chevron` and `dropdownView` to `ExpandableViewHolder`
     * and calls the base `bind` after the row content is set.
     */
    class IabPartnerViewHolder(
        parent: ViewGroup,
        private val binding: EbConsentIabPartnerItemBinding =
            EbConsentIabPartnerItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
    ) : ExpandableViewHolder<IabPartnerData, PartnersViewModel>(binding.root) {

        override val chevron: View
            get() = binding.chevron

        override val dropdownView: View
            get() = binding.dropdownContent

        override fun bind(item: IabPartnerData, viewModel: PartnersViewModel) {
            val vendor = item.vendorData

            binding.title.setText(vendor.name)

            // A row that can't be selected hides its switch instead of showing a disabled one.
            if (item.isSelectable) {
                binding.mainSwitch.apply {
                    isVisible = true
                    setOnCheckedChangeListener(null)
                    isChecked = item.isSelected
                    setOnCheckedChangeListener { _, _ ->
                        viewModel.togglePartnerSelection(item)
                    }
                }
            } else {
                binding.mainSwitch.isVisible = false
            }

            // The detail sections are filled only while the item reports itself expanded. Each
            // section shows its label and its list only when the matching vendor list is
            // non-empty. For example, an empty `features` hides both `featuresLabel` and
            // `features`.
            if (item.isExpanded()) {
                if (vendor.purposes.isNotEmpty()) {
                    binding.consentPurposesLabel.isVisible = true
                    binding.consentPurposes.apply {
                        isVisible = true
                        text = PurposeFormatter.formatPurposeList(vendor.purposes)
                    }
                } else {
                    binding.consentPurposesLabel.isVisible = false
                    binding.consentPurposes.isVisible = false
                }

                // Legitimate-interest purposes get three extra parts: a message with the vendor
                // name put into a string resource, and a separate switch layout. That switch is
                // bound with the same listener-clearing order as the main switch.
                if (vendor.legIntPurposes.isNotEmpty()) {
                    binding.legIntPurposesLabel.isVisible = true
                    binding.legIntPurposes.apply {
                        isVisible = true
                        text = PurposeFormatter.formatPurposeList(vendor.legIntPurposes)
                    }
                    binding.legIntPurposesMessage.apply {
                        isVisible = true
                        text = itemView.context.getString(R.string.eb_consent_leg_int_purposes_message, vendor.name)
                    }
                    binding.legIntSwitchLayout.isVisible = true
                    binding.legIntSwitch.apply {
                        setOnCheckedChangeListener(null)
                        isChecked = item.isLegIntSelected
                        setOnCheckedChangeListener { _, _ ->
                            viewModel.toggleLegIntVendorSelection(item)
                        }
                    }
                } else {
                    binding.legIntPurposesLabel.isVisible = false
                    binding.legIntPurposesMessage.isVisible = false
                    binding.legIntPurposes.isVisible = false
                    binding.legIntSwitchLayout.isVisible = false
                }

                if (vendor.specialPurposes.isNotEmpty()) {
                    binding.specialPurposesLabel.isVisible = true
                    binding.specialPurposes.apply {
                        isVisible = true
                        text = PurposeFormatter.formatPurposeList(vendor.specialPurposes)
                    }
                } else {
                    binding.specialPurposesLabel.isVisible = false
                    binding.specialPurposes.isVisible = false
                }

                if (vendor.features.isNotEmpty()) {
                    binding.featuresLabel.isVisible = true
                    binding.features.apply {
                        isVisible = true
                        text = PurposeFormatter.formatPurposeList(vendor.features)
                    }
                } else {
                    binding.featuresLabel.isVisible = false
                    binding.features.isVisible = false
                }

                // The label is read from the clicked view's context when the click happens, then
                // passed to the view model together with the vendor's policy URL.
                binding.privacyPolicyLink.setOnClickListener {
                    val privacyPolicyLabel = it.context.getString(R.string.eb_consent_privacy_policy)
                    viewModel.openPrivacyPolicy(privacyPolicyLabel, vendor.policyUrl)
                }
            }

            // A tap on any part of the row outside its own clickable children asks the view model
            // to toggle expansion. The row itself does not change its expanded state here.
            itemView.setOnClickListener {
                viewModel.toggleItemExpansion(item)
            }

            // The base `bind` runs last, after the title, switch and any detail content are set.
            super.bind(item, viewModel)
        }
    }

    /**
     * Like the IAB header but with no learn-more button: a title plus a description whose link
     * taps go to `actionClicked`.
     */
    class OtherPartnerHeaderViewHolder(
        parent: ViewGroup,
        private val binding: EbConsentOtherPartnerHeaderBinding =
            EbConsentOtherPartnerHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(header: OtherPartnerHeaderData, viewModel: PartnersViewModel) {
            binding.title.setText(header.titleId)
            binding.description.apply {
                movementMethod = ClickableLinksMovementMethod.getInstance()
                text = ClickableLinksText(context.getText(header.descriptionId)) {
                    viewModel.actionClicked(it)
                }
            }
        }
    }

    /**
     * Expandable row for a partner outside the IAB list. Its detail area has only a privacy-policy
     * link.
     */
    class OtherPartnerViewHolder(
        parent: ViewGroup,
        private val binding: EbConsentOtherPartnerItemBinding =
            EbConsentOtherPartnerItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
    ) : ExpandableViewHolder<OtherPartnerData, PartnersViewModel>(binding.root) {

        override val dropdownView: LinearLayout
            get() = binding.dropdownContent

        override val chevron: ImageView
            get() = binding.chevron

        override fun bind(item: OtherPartnerData, viewModel: PartnersViewModel) {
            val info = item.partnerInfo

            // Both strings are read through the title's context; this is the same context the
            // description view uses.
            binding.title.text = binding.title.context.getString(info.titleId)
            binding.description.text = binding.title.context.getString(info.descriptionId)
            // The switch always stays visible. When `isEditable` is false it is disabled instead,
            // but it still shows `isSelected`.
            binding.mainSwitch.apply {
                isEnabled = item.isEditable
                setOnCheckedChangeListener(null)
                isChecked = item.isSelected
                setOnCheckedChangeListener { _, _ ->
                    viewModel.togglePartnerSelection(item)
                }
            }

            // The privacy-policy click handler is attached only while the item is expanded.
            if (item.isExpanded()) {
                binding.privacyPolicyLink.setOnClickListener {
                    val privacyPolicyLabel = it.context.getString(R.string.eb_consent_privacy_policy)
                    viewModel.openPrivacyPolicy(privacyPolicyLabel, item.partnerInfo.policyUrl)
                }
            }

            itemView.setOnClickListener {
                viewModel.toggleItemExpansion(item)
            }

            super.bind(item, viewModel)
        }
    }

    /**
     * Spacer row whose height comes from a dimension resource named in `GapData`.
     * `getDimensionPixelSize` turns that dimension into whole pixels for the current screen
     * density, and `updateLayoutParams` applies the new height to the `gap` view.
     */
    class GapViewHolder(
        parent: ViewGroup,
        private val binding: EbConsentGapItemBinding =
            EbConsentGapItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: GapData) {
            val context = binding.root.context
            binding.gap.updateLayoutParams {
                height = context.resources.getDimensionPixelSize(data.heightId)
            }
        }
    }
}
