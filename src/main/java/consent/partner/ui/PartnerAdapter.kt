/*
 * Shows the partner consent screen as one scrolling list that mixes section headers, expandable
 * partner rows of several kinds, and spacer gaps. onCreateViewHolder picks a holder class from the
 * view type, and onBindViewHolder casts the item at the position to the data class that holder
 * expects. Every holder fills its views from its data and sends each user action (switch changes,
 * row taps, links, policy URLs) to the one shared PartnersViewModel. The holders do not change any
 * state themselves, so the view model has to publish a new list for a change to show up. The
 * expandable holders fill in their detail views only while the item is expanded, then call the
 * base ExpandableViewHolder.bind.
 */
package consent.partner.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.lorrafen.consent2.agreement.gdpr.vendorlist.DataCategoryData
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import com.lorrafen.consent2.ui.base.navigation.LinkAction
import app.databinding.DetailPanelBinding
import app.databinding.LabelRowBinding
import app.databinding.LinearRowBinding
import app.databinding.SpaceBinding
import app.databinding.SwitchFormBinding
import app.databinding.SwitchRowBinding
import app.databinding.SwitchRowBinding2
import app.databinding.ThreeTextBinding
import app.databinding.ToggleItemBinding
import app.databinding.TwoTextBinding
import consent6.ConsentStrings
import consent.analytics3.ConsentListAdapter
import consent.analytics3.ExpandableViewHolder
import cyvotra.formatDataCategories
import cyvotra.formatPurpose
import cyvotra.formatPurposes
import cyvotra.stringResOf
import ui.span.LinkTouchMovementMethod
import ui.span.LinkifiedText
import view.util.checkViewName

/**
 * Adapter for the partner list that takes its items from the inherited currentList. It keeps no
 * state of its own apart from the view model it passes to every bind call.
 */
internal class PartnerAdapter(
    private val viewModel: PartnersViewModel,
) : ConsentListAdapter() {

    /**
     * Any view type other than the nine companion constants throws NotImplementedError, so every
     * item must report one of them as its view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_PARTNER_HEADER -> PartnerHeaderViewHolder(parent)
            ITEM_IAB_PARTNER_HEADER -> IabPartnerHeaderViewHolder(parent)
            ITEM_IAB_PARTNER -> IabPartnerViewHolder(parent)
            ITEM_OTHER_PARTNER_HEADER -> OtherPartnerHeaderViewHolder(parent)
            ITEM_OTHER_PARTNER -> OtherPartnerViewHolder(parent)
            ITEM_ANALYTICS_PARTNER_HEADER -> AnalyticsPartnerHeaderViewHolder(parent)
            ITEM_ANALYTICS_PARTNER -> AnalyticsPartnerViewHolder(parent)
            ITEM_GAP -> GapViewHolder(parent)
            ITEM_AGAP_PARTNER -> AgapPartnerViewHolder(parent)
            else -> throw NotImplementedError()
        }
    }

    /**
     * Matches the holder class, not the item, and casts currentList[position] to the data class
     * for that holder. If the view type of an item disagrees with its class, the cast throws
     * ClassCastException. GapViewHolder is the only holder bound without the view model, because a
     * gap has no actions.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PartnerHeaderViewHolder) {
            holder.bind(currentList[position] as PartnerHeaderData, viewModel)
        } else if (holder is IabPartnerHeaderViewHolder) {
            holder.bind(currentList[position] as IabPartnerHeaderData, viewModel)
        } else if (holder is IabPartnerViewHolder) {
            holder.bind(currentList[position] as IabPartnerData, viewModel)
        } else if (holder is OtherPartnerHeaderViewHolder) {
            holder.bind(currentList[position] as OtherPartnerHeaderData, viewModel)
        } else if (holder is OtherPartnerViewHolder) {
            holder.bind(currentList[position] as OtherPartnerData, viewModel)
        } else if (holder is AnalyticsPartnerHeaderViewHolder) {
            holder.bind(currentList[position] as AnalyticsPartnerHeaderData, viewModel)
        } else if (holder is AnalyticsPartnerViewHolder) {
            holder.bind(currentList[position] as AnalyticsPartnerData, viewModel)
        } else if (holder is AgapPartnerViewHolder) {
            holder.bind(currentList[position] as AgapPartnerData, viewModel)
        } else if (holder is GapViewHolder) {
            holder.bind(currentList[position] as GapData)
        }
    }

    /**
     * {@link RecyclerView.ViewHolder} to show partner header.
     */
    internal class PartnerHeaderViewHolder(
        parent: ViewGroup,
        private val binding: SwitchRowBinding =
            SwitchRowBinding.inflate(LayoutInflater.from(parent.context), parent, false),
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The listener is cleared before isChecked is set. Otherwise a recycled view would fire
         * the listener left from its last item and call onHeaderToggled with that old header. The
         * `== true` comparison shows an unchecked switch when isSelected is null or false. The new
         * listener ignores the checked value and leaves the decision to the view model.
         */
        fun bind(
            headerData: PartnerHeaderData,
            viewModel: PartnersViewModel,
        ) {
            binding.apply {
                label.setText(headerData.checkboxTitleId)
                switchView.setOnCheckedChangeListener(null)
                switchView.isChecked = headerData.isSelected == true
                switchView.setOnCheckedChangeListener { _, _ ->
                    viewModel.onHeaderToggled(headerData)
                }
            }
        }
    }

    /**
     * {@link RecyclerView.ViewHolder} to show analytics partner header.
     */
    internal class AnalyticsPartnerHeaderViewHolder(
        parent: ViewGroup,
        private val binding: LinearRowBinding =
            LinearRowBinding.inflate(LayoutInflater.from(parent.context), parent, false),
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The subtitle shows the section title, and title shows the description as linked text
         * whose links go to onLinkClick. The container view is shown only while the header reports
         * a pending restart and is hidden in every other case.
         */
        fun bind(
            headerData: AnalyticsPartnerHeaderData,
            viewModel: PartnersViewModel,
        ) {
            binding.apply {
                subtitle.setText(headerData.titleId)
                title.apply {
                    movementMethod = LinkTouchMovementMethod.getInstance()
                    text = LinkifiedText(context.getText(headerData.descriptionId)) {
                        viewModel.onLinkClick(it)
                    }
                }
                container.isVisible = headerData.isPendingRestart()
            }
        }
    }

    /**
     * {@link RecyclerView.ViewHolder} to show analytics partner details.
     */
    internal class AnalyticsPartnerViewHolder(
        parent: ViewGroup,
        private val binding: SwitchRowBinding2 =
            SwitchRowBinding2.inflate(LayoutInflater.from(parent.context), parent, false),
    ) : ExpandableViewHolder<AnalyticsPartnerData, PartnersViewModel>(binding.root) {

        override val contentView: LinearLayout
            get() = binding.container

        override val toggleView: ImageView
            get() = binding.icon

        /**
         * The secondary switch appears only for main-selectable items. If the item is selectable
         * but not enabled, the switch shows the selection greyed out with no listener, since the
         * listener was cleared just before. Details are filled only when expanded; a collapsed row
         * leaves those views as they were last set. The row click and super.bind run on every bind
         * whether the item is expanded or not.
         */
        override fun bind(
            analyticsPartnerData: AnalyticsPartnerData,
            viewModel: PartnersViewModel,
        ) {
            val data = analyticsPartnerData.analyticsData
            binding.apply {
                summary.apply {
                    text = context.getString(data.titleResId)
                }
                if (analyticsPartnerData.isMainSelectable) {
                    secondarySwitch.apply {
                        isVisible = true
                        isEnabled = analyticsPartnerData.isMainEnabled
                        setOnCheckedChangeListener(null)
                        isChecked = analyticsPartnerData.isSelected
                        if (analyticsPartnerData.isMainEnabled) {
                            setOnCheckedChangeListener { _, _ ->
                                viewModel.onItemSelected(analyticsPartnerData)
                            }
                        }
                    }
                } else {
                    secondarySwitch.isVisible = false
                }

                if (analyticsPartnerData.isExpanded) {
                    bindDetails(analyticsPartnerData, viewModel)
                }
            }
            itemView.setOnClickListener { viewModel.onExpandToggle(analyticsPartnerData) }
            super.bind(analyticsPartnerData, viewModel)
        }

        /**
         * The linked description always goes into title. The legitimate-interest frame and its
         * switch are shown only if the analytics data lists at least one legitimate-interest
         * purpose. The switch shows isLegIntSelected() and sends each change to onAnalyticsClick.
         * The privacy-policy subtitle is hidden when privacyPolicyUrl is null and otherwise opens
         * that URL with the privacy-policy title.
         */
        private fun bindDetails(data: AnalyticsPartnerData, viewModel: PartnersViewModel) {
            val analyticsData = data.analyticsData
            binding.apply {
                title.apply {
                    movementMethod = LinkTouchMovementMethod.getInstance()
                    text = LinkifiedText(context.getText(analyticsData.descriptionResId)) {
                        viewModel.onLinkClick(it)
                    }
                }
                if (analyticsData.legIntPurposes.isNotEmpty()) {
                    frame.isVisible = true
                    primarySwitch.apply {
                        setOnCheckedChangeListener(null)
                        isChecked = data.isLegIntSelected()
                        setOnCheckedChangeListener { _, _ ->
                            viewModel.onAnalyticsClick(data)
                        }
                    }
                } else {
                    frame.isVisible = false
                }
                if (analyticsData.privacyPolicyUrl != null) {
                    subtitle.apply {
                        isVisible = true
                        setOnClickListener { view ->
                            viewModel.openUrl(
                                title = view.context.getString(ConsentStrings.privacyPolicy),
                                url = analyticsData.privacyPolicyUrl,
                            )
                        }
                    }
                } else {
                    subtitle.isVisible = false
                }
            }
        }
    }

    /**
     * {@link RecyclerView.ViewHolder} to show AGAP partners.
     */
    internal class AgapPartnerViewHolder(
        parent: ViewGroup,
        private val binding: SwitchFormBinding =
            SwitchFormBinding.inflate(LayoutInflater.from(parent.context), parent, false),
    ) : ExpandableViewHolder<AgapPartnerData, PartnersViewModel>(binding.root) {

        override val contentView: LinearLayout
            get() = binding.container

        override val toggleView: ImageView
            get() = binding.icon

        /**
         * Unlike the IAB and analytics rows, this switch keeps a listener even when isSelectable
         * is false. It is only disabled, so user touches on it do not reach the listener. The
         * title link to the policy URL is attached only while expanded, and a collapsed bind does
         * not remove a listener added earlier. checkViewName receives a fixed prefix and the
         * partner id.
         */
        override fun bind(
            agapPartnerData: AgapPartnerData,
            viewModel: PartnersViewModel,
        ) {
            val data = agapPartnerData.agapPartner
            binding.apply {
                subtitle.text = data.name

                switchView.apply {
                    isEnabled = agapPartnerData.isSelectable
                    setOnCheckedChangeListener(null)
                    isChecked = agapPartnerData.isSelected
                    setOnCheckedChangeListener { _, _ ->
                        viewModel.onItemSelected(agapPartnerData)
                    }
                }
                if (agapPartnerData.isExpanded) {
                    title.setOnClickListener { view ->
                        viewModel.openUrl(
                            title = view.context.getString(ConsentStrings.agapPolicy),
                            url = data.policyUrl,
                        )
                    }
                }
            }
            itemView.setOnClickListener { viewModel.onExpandToggle(agapPartnerData) }
            itemView.checkViewName("AgapPartner", data.id)
            super.bind(agapPartnerData, viewModel)
        }
    }

    /**
     * {@link RecyclerView.ViewHolder} to show other partners header.
     */
    internal class OtherPartnerHeaderViewHolder(
        parent: ViewGroup,
        private val binding: TwoTextBinding =
            TwoTextBinding.inflate(LayoutInflater.from(parent.context), parent, false),
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * secondText takes the title and firstText the description, with its links sent to
         * onLinkClick. checkViewName is called on itemView with the header's tag after binding.
         */
        fun bind(
            headerData: OtherPartnerHeaderData,
            viewModel: PartnersViewModel,
        ) {
            binding.apply {
                secondText.setText(headerData.titleId)
                firstText.apply {
                    movementMethod = LinkTouchMovementMethod.getInstance()
                    text = LinkifiedText(context.getText(headerData.descriptionId)) {
                        viewModel.onLinkClick(it)
                    }
                }
            }
            itemView.checkViewName(headerData.tag)
        }
    }

    /**
     * {@link RecyclerView.ViewHolder} to show other partner details.
     */
    internal class OtherPartnerViewHolder(
        parent: ViewGroup,
        private val binding: ToggleItemBinding =
            ToggleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
    ) : ExpandableViewHolder<OtherPartnerData, PartnersViewModel>(binding.root) {

        override val contentView: LinearLayout
            get() = binding.container

        override val toggleView: ImageView
            get() = binding.icon

        /**
         * The title and description come from string resources on the ads-partner data and are set
         * on every bind, whether or not the item is expanded. The toggle follows the same clear,
         * set, re-attach order as the other switches, with isSelectable only enabling or disabling
         * it. The subtitle opens the privacy policy URL and is wired only while expanded.
         */
        override fun bind(
            otherPartnerData: OtherPartnerData,
            viewModel: PartnersViewModel,
        ) {
            val data = otherPartnerData.adsPartnerData
            binding.apply {
                summary.apply {
                    text = context.getString(data.titleResId)
                }
                title.apply {
                    text = context.getString(data.descriptionResId)
                }
                toggle.apply {
                    isEnabled = otherPartnerData.isSelectable
                    setOnCheckedChangeListener(null)
                    isChecked = otherPartnerData.isSelected
                    setOnCheckedChangeListener { _, _ ->
                        viewModel.onItemSelected(otherPartnerData)
                    }
                }
                if (otherPartnerData.isExpanded) {
                    subtitle.apply {
                        setOnClickListener { view ->
                            viewModel.openUrl(
                                title = view.context.getString(ConsentStrings.privacyPolicy),
                                url = data.privacyPolicyUrl,
                            )
                        }
                    }
                }
            }
            itemView.setOnClickListener { viewModel.onExpandToggle(otherPartnerData) }
            super.bind(otherPartnerData, viewModel)
        }
    }

    /**
     * {@link RecyclerView.ViewHolder} to show IAB partners header.
     */
    internal class IabPartnerHeaderViewHolder(
        parent: ViewGroup,
        private val binding: ThreeTextBinding =
            ThreeTextBinding.inflate(LayoutInflater.from(parent.context), parent, false),
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The description's inline links and the separate secondText click both go through
         * onLinkClick, so the fixed TCF URL action follows the same path as any other link in this
         * header.
         */
        fun bind(
            headerData: IabPartnerHeaderData,
            viewModel: PartnersViewModel,
        ) {
            binding.apply {
                thirdText.setText(headerData.titleId)

                firstText.apply {
                    movementMethod = LinkTouchMovementMethod.getInstance()
                    text = LinkifiedText(context.getText(headerData.descriptionId)) {
                        viewModel.onLinkClick(it)
                    }
                }

                secondText.setOnClickListener {
                    viewModel.onLinkClick(LinkAction.UrlAction.open_tcf_url.action)
                }
            }
        }
    }

    /**
     * {@link RecyclerView.ViewHolder} to show IAB partner details.
     */
    internal class IabPartnerViewHolder(
        parent: ViewGroup,
        private val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context),
        private val binding: DetailPanelBinding =
            DetailPanelBinding.inflate(layoutInflater, parent, false),
    ) : ExpandableViewHolder<IabPartnerData, PartnersViewModel>(binding.root) {

        override val contentView: View
            get() = binding.secondContainer

        override val toggleView: View
            get() = binding.icon

        /**
         * The vendor name is always shown. The main switch follows the same selectable and enabled
         * rules as the analytics row, so a selectable but disabled vendor shows its state with no
         * listener. The layoutInflater field is the same one that inflated the binding and is
         * passed to bindDetails so the child purpose rows use it too.
         */
        override fun bind(data: IabPartnerData, viewModel: PartnersViewModel) {
            val vendor = data.vendorData
            binding.apply {
                label15.text = vendor.name

                if (data.isMainSelectable) {
                    secondarySwitch.apply {
                        isVisible = true
                        isEnabled = data.isMainEnabled
                        setOnCheckedChangeListener(null)
                        isChecked = data.isSelected
                        if (data.isMainEnabled) {
                            setOnCheckedChangeListener { _, _ ->
                                viewModel.onItemSelected(data)
                            }
                        }
                    }
                } else {
                    secondarySwitch.isVisible = false
                }

                if (data.isExpanded) {
                    bindDetails(data, viewModel, layoutInflater)
                }
            }
            itemView.setOnClickListener { viewModel.onExpandToggle(data) }
            itemView.checkViewName("IabPartner", vendor.id)
            super.bind(data, viewModel)
        }

        /**
         * Fills every detail section from the vendor data and hides each section that has no data.
         * The policy link, the purpose rows, special purposes, features, the legitimate-interest
         * block, data categories and storage duration are handled one after another.
         */
        private fun bindDetails(
            data: IabPartnerData,
            viewModel: PartnersViewModel,
            inflater: LayoutInflater,
        ) {
            val vendor = data.vendorData
            binding.apply {
                label9.setOnClickListener { view ->
                    viewModel.openUrl(
                        title = view.context.getString(ConsentStrings.privacyPolicy),
                        url = vendor.policyUrl,
                    )
                }

                // removeAllViews runs before the loop so that rebinding a recycled or re-expanded
                // row does not stack new rows on top of old ones. A vendor with three purposes
                // ends up with exactly three rows. Each row's label is the string chosen by
                // stringResOf for that purpose's entry in purposesConsent.
                if (vendor.purposes.isNotEmpty()) {
                    label1.isVisible = true
                    firstContainer.isVisible = true
                    firstContainer.removeAllViews()
                    for (purpose in vendor.purposes) {
                        val row = LabelRowBinding.inflate(inflater, firstContainer, false)
                        row.value.text = formatPurpose(purpose)
                        row.label.setText(stringResOf(data.purposesConsent[purpose.purposeId]))
                        firstContainer.addView(row.root)
                    }
                } else {
                    label1.isVisible = false
                    firstContainer.isVisible = false
                }

                vendor.specialPurposes.bindPurposes(label11, label10)

                vendor.features.bindPurposes(label5, label4)

                // The frame and the claim link are shown when either the legitimate-interest list
                // or the flexible list is non-empty. For example, a vendor with no
                // legitimate-interest purposes but flexible purposes [2, 7] still gets the switch.
                // Switch changes go to onPartnerClick, and label6 opens the legitimate-interest
                // claim URL.
                if (vendor.legIntPurposes.isNotEmpty() || vendor.flexiblePurposes.isNotEmpty()) {
                    frame.isVisible = true
                    label6.isVisible = true
                    primarySwitch.apply {
                        setOnCheckedChangeListener(null)
                        isChecked = data.isLegIntSelected
                        setOnCheckedChangeListener { _, _ ->
                            viewModel.onPartnerClick(data)
                        }
                    }
                    label6.setOnClickListener { view ->
                        viewModel.openUrl(
                            title = view.context.getString(ConsentStrings.legIntClaim),
                            url = vendor.legIntClaimUrl,
                        )
                    }
                } else {
                    frame.isVisible = false
                    label6.isVisible = false
                }

                // Uses the legitimate-interest purposes when there are any and falls back to the
                // flexible purposes otherwise. With an empty legitimate-interest list and flexible
                // [2, 7], labels 8 and 7 list purposes 2 and 7. When both lists are empty the
                // result is empty and bindPurposes hides both views.
                val concatList = vendor.legIntPurposes.ifEmpty { vendor.flexiblePurposes }
                concatList.bindPurposes(label8, label7)

                vendor.dataCategories.bindDataCategories(label2, label3)

                // The three storage labels are shown together only for a non-null retention above
                // zero. Null, 0 or a negative value hides all three. A retention of 30 is turned
                // into the text "30" and put into the storageDuration string.
                val storageLength = vendor.storageRetention
                if (storageLength != null && storageLength > 0) {
                    label13.isVisible = true
                    label14.isVisible = true
                    label12.isVisible = true
                    label12.text = itemView.context.getString(
                        ConsentStrings.storageDuration,
                        storageLength.toString(),
                    )
                } else {
                    label13.isVisible = false
                    label14.isVisible = false
                    label12.isVisible = false
                }
            }
        }

        /**
         * Shows or hides the heading view and the text view together, depending on whether the
         * list is empty. When the list has items, the text view gets the whole list formatted by
         * formatPurposes.
         */
        private fun List<PurposeData>.bindPurposes(
            label: View,
            container: TextView,
        ) {
            if (isNotEmpty()) {
                label.isVisible = true
                container.apply {
                    isVisible = true
                    text = formatPurposes(this@bindPurposes)
                }
            } else {
                label.isVisible = false
                container.isVisible = false
            }
        }

        /**
         * Does the same as bindPurposes for data categories, formatting them with
         * formatDataCategories. An empty list hides both views.
         */
        private fun List<DataCategoryData>.bindDataCategories(
            label: View,
            container: TextView,
        ) {
            if (isNotEmpty()) {
                label.isVisible = true
                container.apply {
                    isVisible = true
                    text = formatDataCategories(this@bindDataCategories)
                }
            } else {
                label.isVisible = false
                container.isVisible = false
            }
        }
    }

    /**
     * {@link RecyclerView.ViewHolder} to show gap place in list.
     */
    internal class GapViewHolder(
        parent: ViewGroup,
        private val binding: SpaceBinding =
            SpaceBinding.inflate(LayoutInflater.from(parent.context), parent, false),
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * data.height is a dimension resource id. It is turned into whole pixels for the current
         * display and set as the spacer's layout height, so the gap size comes from the item and
         * not from the layout file.
         */
        fun bind(
            data: GapData,
        ) {
            binding.apply {
                val context = root.context
                spacer.updateLayoutParams {
                    height = context.resources.getDimensionPixelSize(data.height)
                }
            }
        }
    }

    /**
     * View type ids used by onCreateViewHolder. Each value must stay distinct, or two item kinds
     * would be built with the same holder.
     */
    companion object {
        private const val ITEM_PARTNER_HEADER = 1
        private const val ITEM_IAB_PARTNER_HEADER = 2
        private const val ITEM_IAB_PARTNER = 3
        private const val ITEM_OTHER_PARTNER_HEADER = 4
        private const val ITEM_OTHER_PARTNER = 5
        private const val ITEM_ANALYTICS_PARTNER_HEADER = 6
        private const val ITEM_ANALYTICS_PARTNER = 7
        private const val ITEM_GAP = 8
        private const val ITEM_AGAP_PARTNER = 9
    }
}
