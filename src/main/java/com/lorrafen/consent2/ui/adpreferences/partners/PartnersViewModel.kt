/*
 * Holds one list of partner rows (gaps, a select-all header, IAB vendor rows and other-partner
 * rows) built once from the ad-preferences store and published through LiveData. The init block
 * reads consent from the store into fresh row objects, and each toggle method later writes the new
 * value both to the store and to the matching row before republishing. Rows are changed in place,
 * so every update pushes the same list instance again rather than a rebuilt one. The header's
 * three-state value is worked out from the store on every read, so it reflects the writes just
 * made. Link actions go through the navigator only while its ready flag is set.
 */
package com.lorrafen.consent2.ui.adpreferences.partners

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrafen.consent2.R
import com.lorrafen.consent2.ui.adpreferences.common.AdPreferencesStore
import com.lorrafen.consent2.ui.adpreferences.common.ExpandableListItem
import com.lorrafen.consent2.ui.adpreferences.common.PartnerListItem
import com.lorrafen.consent2.ui.base.BaseConsentViewModel
import com.lorrafen.consent2.ui.base.navigation.LinkAction
import analytics.ConsentLogger
import navigation.PartnersNavigator
import aggregation.aggregate
import consent.ConsentManager
import resources.ResourceProvider
import logging.AppLogger

internal class PartnersViewModel(
    consentManager: ConsentManager,
    navigator: PartnersNavigator,
    private val resourceProvider: ResourceProvider,
    private val logger: ConsentLogger,
) : BaseConsentViewModel<PartnersNavigator>(navigator) {

    /**
     * Fetched once at construction, and every read and write below goes through this same store.
     */
    private val adPrefsCache: AdPreferencesStore = consentManager.getPreferences().getAdPreferencesStore()

    /**
     * Assigned once in init and never replaced, so every state change must mutate the row objects
     * it holds.
     */
    private val cachedPartnerList: List<PartnerListItem>

    private val _partnerList = MutableLiveData<List<PartnerListItem>>()
    val iabPartnerList: LiveData<List<PartnerListItem>> = _partnerList

    /**
     * Recomputed from the store on each access: null if either aggregate is null, otherwise it
     * depends on whether all purposes are consented.
     */
    private val headerSelectionState: Boolean?
        get() {
            val allPurposesSelected = isAllPurposesSelected()

            val allOtherPartnersSelected = adPrefsCache.getOtherPartners()
                .map { adPrefsCache.getOtherPartnerConsents().getOrElse(it.id) { false } }
                .aggregate()

            // A null aggregate for other partners short-circuits the whole chain to null, and so
            // does a null aggregate for IAB vendors.
            val allPartnersSelected = allOtherPartnersSelected?.let { allOtherSelected ->
                adPrefsCache.getVendorIds()
                    .map(adPrefsCache.getVendorConsentStore()::isConsented)
                    .aggregate()?.let { allIabSelected ->

                        if (allPurposesSelected) {
                            // With all purposes consented, both groups must agree. For example,
                            // other partners all true and vendors all false gives null.
                            when {
                                allOtherSelected && allIabSelected -> true
                                !allOtherSelected && !allIabSelected -> false
                                else -> null
                            }
                        } else {
                            // Without every purpose consented, only the IAB vendors decide the
                            // header.
                            allIabSelected
                        }
                    }
            }

            return allPartnersSelected
        }

    init {
        // Row order: a gap, the header, the IAB title, one row per vendor, the other-partners
        // title, one row per other partner, then a closing gap.
        cachedPartnerList = listOf<PartnerListItem>(
            GapData(heightResId = R.dimen.eb_consent_list_gap)
        ) + PartnerHeaderData(
            selected = headerSelectionState,
            titleResId = R.string.eb_consent_partners_header
        ) + IabPartnerHeaderData(
            titleResId = R.string.eb_consent_iab_partners_title,
            subtitleResId = R.string.eb_consent_iab_partners_subtitle
        ) + adPrefsCache.getVendors()
            .map { vendor ->
                val iabConsented = adPrefsCache.getVendorIds().contains(vendor.id)
                // The flags come from the store's current consents. iabConsented records whether
                // the vendor id is among getVendorIds.
                val isConsented = adPrefsCache.getVendorConsentStore().isConsented(vendor.id)
                val legIntSelected = adPrefsCache.getLegIntVendorConsentStore().isConsented(vendor.id)
                IabPartnerData(false, isConsented, iabConsented, legIntSelected, vendor)
            } + OtherPartnerHeaderData(
            R.string.eb_consent_other_partners_title,
            R.string.eb_consent_other_partners_subtitle
        ) + adPrefsCache.getOtherPartners()
            .map { otherPartner ->
                val allPurposesSelected = isAllPurposesSelected()
                // A partner id that is missing from the consent map counts as not selected.
                val isSelected = adPrefsCache.getOtherPartnerConsents()
                    .getOrElse(otherPartner.id) { false }
                OtherPartnerData(false, isSelected, allPurposesSelected, otherPartner)
            } + GapData(heightResId = R.dimen.eb_consent_list_gap)

        // Publishes the initial list so observers get it as soon as they subscribe.
        submitUpdate()
    }

    // True only when every purpose is consented
    private fun isAllPurposesSelected(): Boolean = with(adPrefsCache) {
        getPurposeIds().map(getPurposeConsentStore()::isConsented).aggregate() == true
    }

    private fun submitUpdate() {
        // The same list reference is set every time. MutableLiveData still dispatches it, and
        // observers see the rows' mutated fields.
        _partnerList.value = cachedPartnerList
    }

    fun actionClicked(action: String?) {
        val linkAction = LinkAction.parse(action)
        when (linkAction) {
            is LinkAction.UrlAction -> {
                // The flag is cleared before navigating, so repeated clicks are ignored while it
                // stays false.
                if (isNavigatorReady) {
                    isNavigatorReady = false

                    // The click is logged before the link opens.
                    logger.logLinkClick(linkAction.url, "ads_vendors")
                    navigator.openLink(
                        resourceProvider.getString(linkAction.titleResId),
                        linkAction.url
                    )
                }
            }

            else -> {
                // Any parsed action other than a URL is only logged as a warning, and nothing
                // navigates.
                AppLogger.logger.warn("PartnersViewModel action=$action and linkAction=$linkAction should be implemented")
            }
        }
    }

    fun openPrivacyPolicy(title: String, url: String) {
        if (isNavigatorReady) {
            isNavigatorReady = false

            navigator.openLink(title, url)
        }
    }

    /**
     * State transition:
     * true -> false
     * false/null -> true
     */
    fun toggleHeaderSelection(headerData: PartnerHeaderData) = headerData.run {
        // Evaluated before any writes, so other partners are gated by the purposes' state at the
        // time of the click.
        val allPurposesSelected = isAllPurposesSelected()
        val isSelectionDeselect = selected == true
        val select = !isSelectionDeselect
        // Logs the new selection together with the header's previous value, before anything
        // changes.
        logger.logSelection(select, headerData.selected)

        adPrefsCache.getVendorIds().forEach {
            adPrefsCache.getVendorConsentStore().setConsented(it, select)
        }
        adPrefsCache.getOtherPartners().forEach {
            // Other partners become consented only when selecting and all purposes are consented.
            // Otherwise they are cleared.
            adPrefsCache.getOtherPartnerConsents()[it.id] = select && allPurposesSelected
        }

        cachedPartnerList.forEach {
            when (it) {
                is PartnerHeaderData -> {
                    it.selected = select
                }
                is IabPartnerData -> {
                    // Only vendor rows whose id is in getVendorIds are updated, which matches the
                    // store writes above.
                    if (adPrefsCache.getVendorIds().contains(it.vendor.id)) {
                        it.selected = select
                    }
                }
                is OtherPartnerData -> {
                    it.selected = select && allPurposesSelected
                }
                else -> {}
            }
        }

        submitUpdate()
    }

    /**
     * Flips the flag on the row itself and republishes the unchanged list so the row redraws
     * expanded or collapsed.
     */
    fun toggleItemExpansion(item: ExpandableListItem) {
        item.isExpanded = !item.isExpanded

        _partnerList.value = cachedPartnerList
    }

    fun toggleLegIntVendorSelection(item: IabPartnerData) {
        // The new value comes from the row's own flag, not from the store, and is then written to
        // both.
        val legIntPreferences = !item.legIntSelected

        adPrefsCache.getLegIntVendorConsentStore().setConsented(item.vendor.id, legIntPreferences)
        item.legIntSelected = legIntPreferences

        submitUpdate()
    }

    /**
     * State transition:
     * false -> true
     * true -> false
     */
    fun togglePartnerSelection(item: SelectablePartnerItem) {
        // The row is flipped first, then the store is set to match it.
        val selected = !item.selected
        item.selected = selected

        when (item) {
            is IabPartnerData -> {
                adPrefsCache.getVendorConsentStore().setConsented(item.vendor.id, selected)
            }

            is OtherPartnerData -> {
                // Unlike the header toggle, this write does not depend on the purposes' consent.
                adPrefsCache.getOtherPartnerConsents()[item.info.id] = selected
            }
        }

        (cachedPartnerList.firstOrNull { it is PartnerHeaderData } as PartnerHeaderData)
            .selected = headerSelectionState

        // Republishes after the header has been recomputed, so observers see the row and the
        // header change together.
        submitUpdate()
    }
}
