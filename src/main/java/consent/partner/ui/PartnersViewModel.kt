/*
 * Builds a fixed, ordered list of partner rows once, from the AnalyticsListState cache, and
 * publishes the enabled rows through items. Each user handler follows the same order: it writes
 * the change to the cache, mutates the matching row objects in place, recomputes the select-all
 * header from the cache and publishes again. The header state can be true, false or null, and it
 * is derived from the cache on every change rather than stored. Link handlers clear the inherited
 * resumed flag before navigating, so repeated taps are ignored.
 */
package consent.partner.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.ui.BaseViewModel
import app.strings.StringProvider
import com.lorrafen.consent2.ui.base.navigation.LinkAction
import consent.ConsentModule
import consent.analytics3.AnalyticsListState
import consent.analytics3.ConsentListItem
import consent.analytics3.ExpandableItem
import belmera.PrivacyAnalyticsListener
import consent.navigation2.ConsentNavigator
import consent.vendorlist.purposeIds
import consent6.ConsentController
import consent6.ConsentDimens
import consent6.ConsentStrings
import cyvotra.and
import vendors.AgapPartner

internal class PartnersViewModel(
    private val consentManager: ConsentController,
    navigator: ConsentNavigator,
    private val resourceProvider: StringProvider,
    private val logger: PrivacyAnalyticsListener,
    private val adPrefsCache: AnalyticsListState,
) : BaseViewModel<ConsentNavigator>(navigator) {

    /**
     * Assigned once, in init, and never replaced. Handlers change only the flags of the row
     * objects it holds.
     */
    private val partnerItems: List<ConsentListItem>

    private val mutableItems = MutableLiveData<List<ConsentListItem>>()
    val items: LiveData<List<ConsentListItem>> = mutableItems

    init {
        // List order is display order: a gap, the select-all header, the IAB section, other
        // partners, AGAP partners sorted by name, analytics when GDPR applies, then a closing gap.
        partnerItems = buildList {
            add(GapData(ConsentDimens.gapHeight))

            // This runs during init, before partnerItems exists. That works because
            // computeSelectAllState reads only adPrefsCache and consentManager.
            add(
                PartnerHeaderData(
                    isSelected = computeSelectAllState(),
                    checkboxTitleId = ConsentStrings.checkboxTitle
                )
            )

            // IAB Partners
            add(
                IabPartnerHeaderData(
                    titleId = ConsentStrings.iabTitleId,
                    descriptionId = ConsentStrings.iabDescriptionId
                )
            )
            addAll(
                adPrefsCache.partnerRecords.map {
                    // hasAccepted gates both the selection and isMainEnabled. A vendor with stored
                    // consent still shows as unselected when this check on its purposes fails.
                    val hasAccepted = anyAccepted(it.purposes.map { purpose -> purpose.purposeId })
                    IabPartnerData(
                        isExpanded = false,
                        isSelected = hasAccepted && adPrefsCache.consentManager[it.id],
                        isMainSelectable = it.id in adPrefsCache.vendorIds,
                        isMainEnabled = hasAccepted,
                        isLegIntSelected = adPrefsCache.consentPreferences[it.id],
                        vendorData = it,
                        purposesConsent = adPrefsCache.tcfSettings
                    )
                }
            )

            // Other partners
            add(
                OtherPartnerHeaderData(
                    titleId = ConsentStrings.otherPartnersTitle,
                    descriptionId = ConsentStrings.otherPartnersDescription,
                    tag = "OtherPartnersHeader"
                )
            )

            addAll(
                adPrefsCache.legalSections.map {
                    // Names missing from vendorNames show as unselected. The row can be selected
                    // only when every id in the shared purposeIds collection is accepted.
                    OtherPartnerData(
                        isExpanded = false,
                        isSelected = adPrefsCache.vendorNames[it.name] ?: false,
                        isSelectable = allAccepted(purposeIds),
                        adsPartnerData = it
                    )
                }
            )

            // AGAP Partners
            add(
                OtherPartnerHeaderData(
                    titleId = ConsentStrings.agapPartnersTitle,
                    descriptionId = ConsentStrings.agapPartnersDescription,
                    tag = "AgapPartnersHeader"
                )
            )
            addAll(
                adPrefsCache.legalItems
                    .sortedWith(AgapPartnerNameComparator())
                    .map {
                        AgapPartnerData(
                            isExpanded = false,
                            isSelected = adPrefsCache.vendorStates[it.id] ?: false,
                            isSelectable = allAccepted(purposeIds),
                            agapPartner = it
                        )
                    }
            )

            // The same isGdpr check guards analytics in computeSelectAllState and onHeaderToggled,
            // so outside GDPR analytics never affects the header.
            if (consentManager.consentConfig.isGdpr) {
                // ANALYTICS
                add(
                    AnalyticsPartnerHeaderData(
                        titleId = ConsentStrings.analyticsTitle,
                        descriptionId = ConsentStrings.analyticsDescription,
                        pendingRestart = adPrefsCache.isVendorListLoaded
                    )
                )
                addAll(adPrefsCache.analyticsList.map {
                    AnalyticsPartnerData(
                        isExpanded = false,
                        isSelected = adPrefsCache.analyticsUserConsentState[it] ?: false,
                        isMainSelectable = it in adPrefsCache.selectedAnalytics,
                        isMainEnabled = allAccepted(it.purposes),
                        isLegIntSelected = adPrefsCache.analyticsStates[it] ?: false,
                        analyticsData = it
                    )
                })
            }

            add(GapData(ConsentDimens.gapHeight))
        }

        publishVisibleItems()
    }

    /**
     * Returns null as soon as any and() reduction over the categories, the IAB vendor ids or the
     * AGAP items yields null. If not every TCF purpose is accepted, only the IAB vendor result
     * decides. For example, allAgapVendorIds = true gives a true header even when every AGAP item
     * is false. Otherwise all four groups must be true.
     */
    private fun computeSelectAllState(): Boolean? {
        val allCategories = adPrefsCache.legalSections
            .map { adPrefsCache.vendorNames[it.name] ?: false }
            .and() ?: return null

        val allAgapVendorIds = adPrefsCache.vendorIds
            .map { adPrefsCache.consentManager[it] }
            .and() ?: return null

        // Stays true outside GDPR, so the final conjunction ignores analytics.
        var allAnalytics = true
        if (consentManager.consentConfig.isGdpr) {
            allAnalytics = adPrefsCache.selectedAnalytics
                .all { adPrefsCache.analyticsUserConsentState[it] ?: false }

            allAnalytics =
                allAnalytics && adPrefsCache.allAnalytics
                    .all { adPrefsCache.analyticsStates[it] ?: false }
        }

        val allAgapLegitimate = adPrefsCache.legalItems
            .map { adPrefsCache.vendorStates[it.id] ?: false }
            .and() ?: return null

        val allTcfPurposesAccepted = allAccepted(purposeIds)

        return if (!allTcfPurposesAccepted) {
            allAgapVendorIds
        } else {
            (allCategories && allAgapVendorIds && allAnalytics && allAgapLegitimate)
        }
    }

    /**
     * True only when the and() reduction of the purpose states is exactly true. A null result
     * counts as not accepted.
     */
    private fun allAccepted(purposeIds: Collection<Int>) =
        purposeIds.map { adPrefsCache.tcfSettings[it] }.and() == true

    /**
     * True when the reduction is true or null. Only an exact false counts as rejected.
     */
    private fun anyAccepted(purposeIds: Collection<Int>) =
        purposeIds.map { adPrefsCache.tcfSettings[it] }.and() != false

    /**
     * filter builds a new list on every call, so observers receive a fresh list instance even
     * though its rows are the same mutated objects.
     */
    private fun publishVisibleItems() {
        mutableItems.value = partnerItems
            .filter { it.isEnabled }
    }

    /**
     * Only UrlAction navigates. Every other parsed action is just logged through logConfig.
     */
    fun onLinkClick(action: String?) {
        val linkAction = LinkAction(action)

        when (linkAction) {
            is LinkAction.UrlAction -> {
                // resumed is cleared before logging and opening, so a second tap does nothing
                // until resumed is set true again.
                if (resumed) {
                    resumed = false
                    logger.trackLinkClick(
                        url = linkAction.url,
                        screenName = "ads_vendors"
                    )
                    navigator.openLink(
                        title = resourceProvider.getString(linkAction.titleResId),
                        url = linkAction.url
                    )
                }
            }
            else -> {
                ConsentModule.instance.logConfig("PartnersViewModel action=$action and linkAction=$linkAction should be implemented")
            }
        }
    }

    fun openUrl(title: String, url: String) {
        if (resumed) {
            resumed = false
            navigator.openLink(title, url)
        }
    }

    /**
     * A header that is null or false becomes selected, and a true header becomes deselected. The
     * logger receives the new value and the previous one.
     */
    fun onHeaderToggled(item: PartnerHeaderData) {
        val allTcfPurposesAccepted = allAccepted(purposeIds)
        val selected = when (item.isSelected) {
            true -> false
            false, null -> true
        }

        logger.onPartnersAction(
            selected,
            item.isSelected
        )

        // When selecting, an IAB record gets consent only if its id is in vendorIds and
        // anyAccepted passes for its purposes. Other records are written false. When deselecting,
        // only the ids in vendorIds are written.
        if (selected) {
            adPrefsCache.partnerRecords.forEach {
                val isHasAccepted =
                    if (it.id in adPrefsCache.vendorIds) {
                        anyAccepted(it.purposes.map { purpose -> purpose.purposeId })
                    } else false

                adPrefsCache.setPartnerConsent(it.id, isHasAccepted)
            }
        } else {
            adPrefsCache.vendorIds.forEach { adPrefsCache.setPartnerConsent(it, selected) }
        }

        // Other and AGAP partners are set true only when selecting and every TCF purpose is
        // accepted. Otherwise they are set false.
        adPrefsCache.legalSections.forEach {
            adPrefsCache.setVendorConsentByName(
                it.name,
                selected && allTcfPurposesAccepted
            )
        }

        adPrefsCache.legalItems.forEach {
            adPrefsCache.setVendorConsent(it.id, selected && allTcfPurposesAccepted)
        }

        // Each analytics item is enabled only if its own purposes are all accepted. Analytics
        // consent is set to true when selecting, but deselecting leaves it as it was.
        if (consentManager.consentConfig.isGdpr) {
            adPrefsCache.selectedAnalytics.forEach {
                adPrefsCache.setAnalyticsEnabled(
                    analytics = it,
                    enabled = selected && allAccepted(it.purposes)
                )
            }

            if (selected) {
                adPrefsCache.allAnalytics.forEach {
                    adPrefsCache.setAnalyticsConsent(it, true)
                }
            }
        }

        // Rows are brought in line with the cache after the writes. IAB rows read back their
        // stored consent, so records rejected above stay unselected.
        partnerItems.forEach {
            when (it) {
                is PartnerHeaderData -> {
                    it.isSelected = computeSelectAllState()
                }
                is IabPartnerData -> {
                    it.isSelected = adPrefsCache.consentManager[it.vendorData.id]
                }
                is OtherPartnerData -> {
                    it.isSelected = selected && allTcfPurposesAccepted
                }
                is AgapPartnerData -> {
                    it.isSelected = selected && allTcfPurposesAccepted
                }
                is AnalyticsPartnerData -> {
                    it.isSelected = adPrefsCache.analyticsUserConsentState[it.analyticsData] ?: false
                    it.setLegIntSelected(adPrefsCache.analyticsStates[it.analyticsData] ?: false)
                }
            }
        }

        publishVisibleItems()
    }

    /**
     * The row is flipped in place. Republishing the filtered list makes the change visible to
     * observers.
     */
    fun onExpandToggle(item: ExpandableItem) {
        item.isExpanded = !item.isExpanded
        publishVisibleItems()
    }

    /**
     * Flips the analytics consent flag in the cache and on the row, then recomputes the header,
     * because analytics consent is part of the GDPR select-all check.
     */
    fun onAnalyticsClick(item: AnalyticsPartnerData) {
        val newValue = !item.isLegIntSelected()
        adPrefsCache.setAnalyticsConsent(item.analyticsData, newValue)

        item.setLegIntSelected(newValue)

        (partnerItems.firstOrNull { it is PartnerHeaderData } as PartnerHeaderData).isSelected =
            computeSelectAllState()

        publishVisibleItems()
    }

    /**
     * Toggles the vendor's purpose setting in the cache and on the row. Unlike the other handlers,
     * this one does not recompute the header.
     */
    fun onPartnerClick(item: IabPartnerData) {
        val newValue = !item.isLegIntSelected
        adPrefsCache.setPurposeEnabled(item.vendorData.id, newValue)
        item.isLegIntSelected = newValue
        publishVisibleItems()
    }

    /**
     * The row is flipped before the cache write, and the type decides which cache setter gets the
     * new value. After every branch the header is recomputed from the cache.
     */
    fun onItemSelected(item: PartnerItem) {
        val isSelected = !item.isSelected
        item.isSelected = isSelected

        when (item) {
            is IabPartnerData -> adPrefsCache.setPartnerConsent(
                item.vendorData.id,
                isSelected
            )
            is OtherPartnerData -> adPrefsCache.setVendorConsentByName(
                item.adsPartnerData.name,
                isSelected
            )
            is AnalyticsPartnerData -> adPrefsCache.setAnalyticsEnabled(
                item.analyticsData,
                isSelected
            )
            is AgapPartnerData -> adPrefsCache.setVendorConsent(
                item.agapPartner.id,
                isSelected
            )
        }

        (partnerItems.firstOrNull { it is PartnerHeaderData } as PartnerHeaderData).isSelected =
            computeSelectAllState()

        publishVisibleItems()
    }

    /**
     * Orders AGAP partners by name with compareValues, which places a null name before any
     * non-null one.
     */
    private class AgapPartnerNameComparator : Comparator<AgapPartner> {
        override fun compare(o1: AgapPartner, o2: AgapPartner): Int {
            return compareValues(o1.name, o2.name)
        }
    }
}
