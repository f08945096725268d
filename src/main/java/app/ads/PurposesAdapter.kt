/*
 * Binds the purposes screen's mixed list to views. onCreateViewHolder maps an integer view type to
 * a layout binding and a holder, and onBindViewHolder maps the same type to a cast of
 * currentList[position] and a bind call. The item class behind each type must therefore match, or
 * the cast fails. Every user action on a row, whether a toggle, a link tap or an expand, is sent
 * to the shared PurposesViewModel rather than changing the item. Expandable rows supply their
 * toggle and content views to ExpandableViewHolder and call its bind last, after their own setup.
 */
package app.ads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.databinding.SwitchRowBinding as HeaderBinding
import app.databinding.ItemDetailBinding as ItemListDetailBinding
import app.databinding.ToggleListItemBinding as ItemListToggleBinding
import com.lorrafen.consent2.databinding.EbConsentAdPrefsPurposesDescriptionBinding as ItemNoticeBinding
import com.lorrafen.consent2.databinding.EbConsentAdPrefsFooterBinding as ItemSettingsButtonBinding
import com.lorrafen.consent2.databinding.EbConsentAdPrefsLabelBinding as LabelBinding
import consent6.ConsentStrings
import consent.analytics3.CardItemDecoration
import consent.analytics3.ConsentListAdapter
import consent.analytics3.ExpandableViewHolder
import ui.span.LinkTouchMovementMethod
import ui.span.LinkifiedText
import view.util.checkViewName

internal class PurposesAdapter(private val viewModel: PurposesViewModel) : ConsentListAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Type 0, the notice, has no case here because its text is set once when the holder is
        // created. Any type not listed is ignored when binding.
        when (holder.itemViewType) {
            1 -> (holder as HeaderViewHolder).bindHeader(
                    currentList[position] as AdPrefsHeaderData, viewModel
            )
            2 -> (holder as LabelViewHolder).bindLabel(currentList[position] as AdPrefsLabelData)
            3 -> (holder as SinglePurposeViewHolder).bindSinglePurpose(
                    currentList[position] as PurposeItemData, viewModel
            )
            4 -> (holder as PurposeGroupViewHolder).bindPurposeGroup(
                    currentList[position] as PurposeGroupItemData, viewModel
            )
            5 -> (holder as SpecialPurposeViewHolder).bindSpecialPurpose(
                    currentList[position] as SpecialPurposeItemData, viewModel
            )
            6 -> (holder as FeatureViewHolder).bindFeature(
                    currentList[position] as FeatureItemData, viewModel
            )
            7 -> (holder as ButtonViewHolder).bindButton(viewModel)
        }
    }

    /**
     * Any view type outside 0 to 7 throws NotImplementedError.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> LabelViewHolder(
                    LabelBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            1 -> HeaderViewHolder(
                    HeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            // Types 3 to 5 all inflate the same toggle layout but keep separate holder classes.
            3 -> SinglePurposeViewHolder(
                    ItemListToggleBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            4 -> PurposeGroupViewHolder(
                    ItemListToggleBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            5 -> SpecialPurposeViewHolder(
                    ItemListToggleBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            6 -> FeatureViewHolder(
                    ItemListDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            7 -> ButtonViewHolder(
                    ItemSettingsButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            // The notice text is chosen from isAdTrackingLimited only at creation, so a reused
            // notice holder keeps the text it was inflated with. Link taps inside it reach
            // onLinkClicked through LinkifiedText, which needs the link movement method set first.
            0 -> {
                val binding = ItemNoticeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                binding.headerDescription.movementMethod = LinkTouchMovementMethod.getInstance()
                val text = if (viewModel.isAdTrackingLimited()) ConsentStrings.TEXT_LIMITED
                else ConsentStrings.TEXT_DEFAULT
                binding.headerDescription.text = LinkifiedText(binding.headerDescription.context.getText(text)) { viewModel.onLinkClicked(it) }
                NoticeViewHolder(binding)
            }
            else -> throw NotImplementedError()
        }
    }

    class NoticeViewHolder(binding: ItemNoticeBinding) : RecyclerView.ViewHolder(binding.root)

    class LabelViewHolder(private val binding: LabelBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindLabel(item: AdPrefsLabelData) {
            binding.listLabel.setText(item.labelResId)
        }
    }

    class ButtonViewHolder(private val binding: ItemSettingsButtonBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindButton(viewModel: PurposesViewModel) {
            binding.partners.setOnClickListener {
                viewModel.openSettings()
            }
        }
    }

    class HeaderViewHolder(private val binding: HeaderBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bindHeader(headerData: AdPrefsHeaderData, viewModel: PurposesViewModel) {
            // isSelected == true treats a null selection as off, for both the label text and the
            // switch.
            binding.label.setText(if (headerData.isSelected == true) ConsentStrings.ENABLED else ConsentStrings.DISABLED)
            binding.switchView.isChecked = headerData.isSelected == true
            // A click listener is used rather than a checked-change one, so setting isChecked
            // above during bind does not call toggleAllPurposes.
            binding.switchView.setOnClickListener {
                viewModel.toggleAllPurposes(headerData)
            }
        }
    }

    class FeatureViewHolder(private val binding: ItemListDetailBinding)
        : ExpandableViewHolder<FeatureItemData, PurposesViewModel>(binding.root) {
        /**
         * toggleView and contentView give the base class the icon and container views of this
         * layout.
         */
        override val toggleView: View get() = binding.icon
        override val contentView: View get() = binding.container

        fun bindFeature(item: FeatureItemData, viewModel: PurposesViewModel) {
            val feature = item.featureData

            binding.value.text = feature.name
            binding.title.text = feature.description

            // Tapping the subtitle opens the feature through onPurposeSelected, while tapping
            // anywhere else on the row asks the view model to expand it.
            binding.subtitle.setOnClickListener {
                viewModel.onPurposeSelected(feature)
            }
            itemView.setOnClickListener {
                viewModel.expandVendorItem(item)
            }
            // The row is labelled with a type name and the feature's purposeId through
            // checkViewName.
            itemView.checkViewName("Feature", feature.purposeId)

            super.bind(item, viewModel)
        }
    }

    class PurposeGroupViewHolder(private val binding: ItemListToggleBinding)
        : ExpandableViewHolder<PurposeGroupItemData, PurposesViewModel>(binding.root) {
        override val toggleView: View get() = binding.icon
        override val contentView: View get() = binding.container

        fun bindPurposeGroup(item: PurposeGroupItemData, viewModel: PurposesViewModel) {
            binding.summary.text = item.title.trim()
            binding.title.text = item.description

            binding.toggle.apply {
                isVisible = true
                // The old listener is removed before isChecked is set, so restoring the state of a
                // recycled row does not fire the previous item's togglePurposeGroup. A null
                // isSelected shows as unchecked.
                setOnCheckedChangeListener(null)
                isChecked = item.isSelected ?: false
                setOnCheckedChangeListener { _, _ ->
                    viewModel.togglePurposeGroup(item)
                }
            }

            // Collapsed rows show the subtitle and hide the nested list; expanded rows do the
            // reverse through setExpanded.
            if (item.isExpanded) {
                setExpanded(item, viewModel)
            } else {
                binding.subtitle.isVisible = true
                binding.list.isVisible = false
            }

            itemView.setOnClickListener {
                viewModel.expandVendorItem(item)
            }
            itemView.checkViewName("PurposeGroup", item.id)

            super.bind(item, viewModel)
        }

        /**
         * Builds the nested list of the group's purposes the first time the holder is shown
         * expanded. On later binds it only hands the new purposes to the existing PurposeAdapter.
         */
        private fun setExpanded(item: PurposeGroupItemData, viewModel: PurposesViewModel) {
            with(binding) {
                title.isVisible = true
                subtitle.isVisible = false

                list.apply {
                    isVisible = true
                    // The layout manager, adapter and decoration are created only when no adapter
                    // exists, so a rebound holder does not stack a second CardItemDecoration.
                    // Change animations are then turned off, so that updatePurposes refreshes rows
                    // in place rather than with a cross-fade.
                    if (adapter == null) {
                        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        adapter = PurposeAdapter(item.purposes, viewModel)
                        addItemDecoration(CardItemDecoration(context, cardViewTypes = PurposeIds.ids()))
                        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                    } else {
                        (adapter as PurposeAdapter).updatePurposes(item.purposes)
                    }
                }
            }
        }
    }

    class SinglePurposeViewHolder(private val binding: ItemListToggleBinding)
        : ExpandableViewHolder<PurposeItemData, PurposesViewModel>(binding.root) {
        override val toggleView: View get() = binding.icon
        override val contentView: View get() = binding.container

        fun bindSinglePurpose(item: PurposeItemData, viewModel: PurposesViewModel) {
            binding.summary.text = item.purposeData.name.trim()
            binding.title.text = item.purposeData.description
            binding.subtitle.setOnClickListener {
                viewModel.onPurposeSelected(item.purposeData)
            }

            // A single purpose never uses the nested list of the shared toggle layout.
            binding.list.isVisible = false
            binding.toggle.apply {
                isVisible = true
                // The listener is detached first for the same reason as in the group row; a change
                // made by the user then calls toggleLegitimateItem.
                setOnCheckedChangeListener(null)
                isChecked = item.isSelected
                setOnCheckedChangeListener { _, _ -> viewModel.toggleLegitimateItem(item) }
            }

            itemView.setOnClickListener { viewModel.expandVendorItem(item) }
            itemView.checkViewName("SinglePurpose", item.purposeData.purposeId)

            super.bind(item, viewModel)
        }
    }

    class SpecialPurposeViewHolder(private val binding: ItemListToggleBinding)
        : ExpandableViewHolder<SpecialPurposeItemData, PurposesViewModel>(binding.root) {
        override val toggleView: View get() = binding.icon
        override val contentView: View get() = binding.container

        fun bindSpecialPurpose(item: SpecialPurposeItemData, viewModel: PurposesViewModel) {
            binding.summary.text = item.title.trim()
            binding.title.text = item.description
            binding.subtitle.setOnClickListener {
                viewModel.onPurposeSelected(item.specialPurposeData)
            }

            // Special purposes have no switch and no nested list, so only the subtitle tap and the
            // row tap react.
            binding.toggle.isVisible = false
            binding.list.isVisible = false

            itemView.setOnClickListener { viewModel.expandVendorItem(item) }

            itemView.checkViewName("SpecialPurpose", item.specialPurposeData.purposeId)

            super.bind(item, viewModel)
        }
    }
}
