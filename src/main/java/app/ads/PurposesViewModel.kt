/*
 * Drives a screen that lists consent purposes, special purposes and features, loads vendor data in
 * the background and lets the user toggle purpose bits. Loading starts once from init:
 * fetchVendorList gathers the vendor list, the GDPR state and the partner list, then
 * generateListData fills adPrefsCache if needed and builds the rows published through
 * listLiveData. Toggle handlers change both the adPrefsCache bits and the row objects in purposes,
 * republish the same list and recalculate vendor values. Exit paths either write the cache's
 * current choices (persistConsent) or accept everything (acceptAll), and both clear the cache
 * afterwards. Navigation actions are guarded by the inherited resumed flag, which each clears
 * before acting so repeated taps do nothing.
 */
package app.ads

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.base.ui.BaseViewModel
import app.gdpr.ConsentStatus
import app.gdpr.GdprConsentStateInfo
import app.strings.StringProvider
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import com.lorrafen.consent2.ui.base.navigation.LinkAction
import consent.analytics.EPrivacyConsentStateInfo
import consent.analytics3.AnalyticsListState
import consent.analytics3.ConsentListItem
import consent.analytics3.ExpandableItem
import consent.analytics3.ListItemType
import consent.navigation2.ConsentNavigator
import consent.vendorlist.VendorList
import consent6.ConsentController
import consent8.AgapConsentStateInfo
import consent8.ConsentState
import consent6.ConsentStrings
import consent.ConsentModule
import lat.LatProvider
import belmera.PrivacyAnalyticsListener
import cyvotra.and
import navigation.ConsentScreenMode
import partners.BoolPartnerData
import vendors.AgapPartner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.rx2.await

/**
 * adPrefsCache is the working copy of the user's choices: every toggle writes to it, and its
 * values reach consentManager only on exit.
 */
internal class PurposesViewModel(

    private val consentManager: ConsentController,
    private val latProvider: LatProvider,

    navigator: ConsentNavigator,
    private val resourceProvider: StringProvider,

    private val uiConfig: UiConfig,

    private val logger: PrivacyAnalyticsListener,

    private val savedStateHandle: SavedStateHandle,
    private val adPrefsCache: AnalyticsListState,
    private var adPrefsOpenMode: ConsentScreenMode
) : BaseViewModel<ConsentNavigator>(navigator) {

    /**
     * Starts false and is set true only on the success path of fetchVendorList.
     */
    private val mutableLoadingState = MutableLiveData(false)
    val loadingStateLiveData: LiveData<Boolean> = mutableLoadingState

    /**
     * Starts true and is set false together with the loading flag after a successful load.
     */
    private val mutableContentVisible = MutableLiveData(true)
    val contentVisibleLiveData: LiveData<Boolean> = mutableContentVisible

    /**
     * Backing list for listLiveData; toggles mutate its items in place, so each change must be
     * followed by notifyListChanged or observers will not redraw.
     */
    private var purposes: List<ConsentListItem> = emptyList()

    private val mutableListData = MutableLiveData<List<ConsentListItem>>()
    val listLiveData: LiveData<List<ConsentListItem>> = mutableListData

    private val mutableViewState = MutableLiveData<ListItemType>()
    val viewStateLiveData: LiveData<ListItemType> = mutableViewState


    init {
        // Publishing a list holding only the empty header gives observers a first value before the
        // background load finishes.
        purposes = listOf(AdPrefsHeaderEmpty)
        notifyListChanged()
        fetchVendorList()
    }


    /**
     * Sets every purpose bit and every vendor consent in the cache, then pushes ACCEPTED states to
     * consentManager; all cache reads happen before clear(), which discards the data these calls
     * use.
     */
    private fun acceptAll() {
        adPrefsCache.purposeIds.forEach {
            adPrefsCache.tcfSettings.setBit(it)
        }
        adPrefsCache.vendorIds.forEach {
            adPrefsCache.setPartnerConsent(it, true)
        }
        adPrefsCache.recalculateVendorValues(true)

        val consent = adPrefsCache.gdprStatus
        consentManager.gdprSettings.updateState(
            ConsentStatus.ACCEPTED,
            adPrefsCache.gdprSettings,
            consent.vendorListStateInfo,
            consent.adsPartnerListStateInfo
        )
        consentManager.analyticsConsent.updateConsent(
            ConsentState.ACCEPTED,
            adPrefsCache.vendorsInfo
        )
        // Analytics are accepted only when hasConsentGiven() returns true; otherwise their state
        // is left as it was.
        if (consentManager.analyticsAll.hasConsentGiven()) {
            consentManager.analyticsAll.acceptAll()
        }

        adPrefsCache.clear()
        consentManager.closeScreen()
    }

    /**
     * Follows the same steps as acceptAll, but writes whatever the cache currently holds instead
     * of forcing acceptance.
     */
    private fun persistConsent() {
        val consent = adPrefsCache.gdprStatus

        consentManager.gdprSettings.updateState(
            adPrefsCache.agreementData,
            adPrefsCache.gdprSettings,
            consent.vendorListStateInfo,
            consent.adsPartnerListStateInfo
        )
        consentManager.analyticsConsent.updateConsent(
            adPrefsCache.iabConfig,
            adPrefsCache.vendorsInfo
        )
        if (consentManager.analyticsAll.hasConsentGiven()) {
            val analyticsStateInfo = adPrefsCache.purposeList
            consentManager.analyticsAll.updateState(
                adPrefsCache.consentStatus,
                analyticsStateInfo.analyticsListStateInfo
            )
        }

        adPrefsCache.clear()
        consentManager.closeScreen()
    }

    private fun closeIfAllowed() {
        // Checking and resetting resumed means the save and close run at most once while the flag
        // stays false.
        if (resumed) {
            resumed = false

            persistConsent()
            navigator.close()
        }
    }


    /**
     * LiveData dispatches on every value assignment, so republishing the same mutated list
     * instance still notifies observers.
     */
    private fun notifyListChanged() {
        mutableListData.value = purposes
    }

    private fun fetchVendorList() {
        viewModelScope.launch {
            try {
                // The 10 second timeout covers both the vendor list request, which is given 3000L
                // of its own, and the wait for the GDPR state; going over it throws into the catch
                // block.
                val prefs = withTimeout(10000L) {
                    val vendorList = consentManager.gdprSettings.vendorListSource
                        .getVendorList(true, true, 3000L).await()
                    val (consentStatus, stateInfo) = consentManager.gdprSettings.stateFlow.await()
                    // The Triple holds the vendor list, consent status and state info in that
                    // order, and generateListData receives them as first, third, second.
                    Triple(vendorList, consentStatus, stateInfo)
                }

                val agapPartners = withContext(Dispatchers.IO) {
                    consentManager.analyticsConsent.getPartnerList().await()
                }
                // Rows are built on Dispatchers.Default, and withContext returns the result to the
                // launching dispatcher before it is assigned and published.
                purposes = withContext(Dispatchers.Default) {
                    generateListData(
                        prefs.first, prefs.third, prefs.second, agapPartners,
                        consentManager.analyticsConsent.getConsentStateInfo(),
                        consentManager.analyticsAll.getStateInfo(),
                        adPrefsOpenMode
                    )
                }
                // After a 300 ms pause the loading and content flags flip and the built list is
                // published.
                delay(300)
                mutableLoadingState.value = true
                mutableContentVisible.value = false
                notifyListChanged()
            } catch (e: Throwable) {
                ConsentModule.instance.logSevere("Error retrieving vendor list: ${e.message}")
                mutableViewState.value = ListItemType.Hidden
            }
        }
    }

    /**
     * Rebuilds the cache only when the stored vendor list version differs, then assembles the rows
     * in a fixed order: empty header, all-purposes header, purposes label and items, special
     * purposes label and items, features label and items, and AdPrefsHeaderAd last.
     */
    private suspend fun generateListData(
        vendorList: VendorList, newConsentStatus: GdprConsentStateInfo,
        isGdprRequired: ConsentStatus,
        agapPartners: List<AgapPartner>,
        agapStateInfo: AgapConsentStateInfo,
        analyticsStateInfo: EPrivacyConsentStateInfo,
        consentScreenMode: ConsentScreenMode
    ): List<ConsentListItem> {

        // The cache is reused only while it was built for the same vendor list version
        val isSameVendorList = adPrefsCache.isInitialized &&
                savedStateHandle.get<Int>("vendor_list_version") == vendorList.version

        if (!isSameVendorList) {
            // Storing the version means a later call with the same version and an initialized
            // cache skips loadData and keeps the cache's current bits.
            savedStateHandle["vendor_list_version"] = vendorList.version

            val prevPartnerData: List<BoolPartnerData> =
                consentManager.gdprSettings.adsPartnerList.boolPartners

            val prevAnalyticsData: List<AnalyticsData> =
                consentManager.analyticsAll.getAnalyticsListProvider().analyticsList

            // The previous partner and analytics lists seed the cache, and analytics are
            // preselected only when the awaited consent status is UNKNOWN.
            adPrefsCache.loadData(
                resourceProvider, vendorList,
                prevPartnerData, agapPartners, prevAnalyticsData,
                newConsentStatus, analyticsStateInfo, agapStateInfo,
                preselectAnalytics = isGdprRequired == ConsentStatus.UNKNOWN
            )
        }

        // The header state combines every purpose bit from tcfSettings through and().
        val headerData = AdPrefsHeaderData(
            adPrefsCache.purposeIds.map {
                adPrefsCache.tcfSettings[it]
            }.and()
        )
        val vendorStates =
            listOf<ConsentListItem>(AdPrefsHeaderEmpty) + headerData +
                    AdPrefsLabelData(ConsentStrings.purposesLabel)

        // Legitimate interest rows are requested only in SHOW_LEGITIMATE_INTEREST mode.
        return vendorStates +
                uiConfig.buildPurposeItems(
                    vendorList, adPrefsCache,
                    consentScreenMode == ConsentScreenMode.SHOW_LEGITIMATE_INTEREST
                ) +
                AdPrefsLabelData(ConsentStrings.specialPurposesLabel) +
                uiConfig.buildSpecialItems(
                    vendorList, adPrefsCache,
                    consentScreenMode == ConsentScreenMode.SHOW_LEGITIMATE_INTEREST
                ) +
                AdPrefsLabelData(ConsentStrings.featuresLabel) +
                uiConfig.getFeatureItems(vendorList) +
                AdPrefsHeaderAd
    }

    /**
     * Releases the navigator once per resumed period without calling persistConsent; closeScreen
     * does the same.
     */
    fun closeOnBack() {
        if (resumed) {
            resumed = false
            navigator.release()
        }
    }

    fun onPrimaryAction() {
        // With pending changes the view is asked for the Expanded state, and only while resumed;
        // with no changes the cache is saved and the screen closed.
        if (adPrefsCache.hasChanges()) {
            if (resumed) {
                mutableViewState.postValue(ListItemType.Expanded)
            }
        } else {
            closeIfAllowed()
        }
    }

    fun closeScreen() {
        if (resumed) {
            resumed = false
            navigator.release()
        }
    }

    fun openSettings() {
        if (resumed) {
            resumed = false
            navigator.goBack()
        }
    }

    fun openPolicyLink() {
        // The cast needs the header row built by generateListData, since until then purposes holds
        // only AdPrefsHeaderEmpty; the logger gets the header state before onPrimaryAction decides
        // what to do.
        val header = purposes.find { it is AdPrefsHeaderData } as AdPrefsHeaderData
        logger.onSaveAndExit(header.isSelected)
        onPrimaryAction()
    }

    fun onPurposeSelected(purposeData: PurposeData) {
        if (resumed) {
            resumed = false

            logger.onLearnMore()
            navigator.showPurposeDetails(purposeData)
        }
    }

    fun togglePurposeGroup(item: PurposeGroupItemData) {
        val prevState = item.isSelected
        // A group whose state is null becomes selected: null gives true, true gives false, false
        // gives true.
        val newState = when (prevState) {
            true -> false
            false -> true
            null -> true
        }
        // Every purpose in the group gets the same bit and row state, and the header is then
        // recomputed from all the purpose bits.
        item.purposes.forEach {
            adPrefsCache.tcfSettings.setBitValue(it.purposeData.purposeId, newState)
            it.isSelected = newState
        }
        item.isSelected = newState

        val header =
            purposes.find { it is AdPrefsHeaderData } as AdPrefsHeaderData
        header.isSelected = adPrefsCache.purposeIds
            .map { adPrefsCache.tcfSettings[it] }.and()
        notifyListChanged()
        adPrefsCache.recalculateVendorValues()
    }

    fun toggleAllPurposes(headerData: AdPrefsHeaderData) {
        val prevState = headerData.isSelected
        val newState = when (prevState) {
            true -> false
            false -> true
            null -> true
        }
        // This is logged before headerData is updated, so the second argument is still the
        // previous state.
        logger.onPreferencesAction(newState, headerData.isSelected)
        adPrefsCache.purposeIds.forEach { adPrefsCache.tcfSettings.setBitValue(it, newState) }
        headerData.isSelected = newState
        // Group rows, their children and standalone purpose rows are all set to the new state so
        // that every row matches the header.
        purposes.filterIsInstance<PurposeGroupItemData>().forEach { group ->
            group.isSelected = newState
            group.purposes.forEach { it.isSelected = newState }
        }
        purposes.filterIsInstance<PurposeItemData>().forEach { it.isSelected = newState }
        notifyListChanged()
        adPrefsCache.recalculateVendorValues(true)
    }

    fun toggleVendorItem(item: PurposeItemData) {
        // Legitimate interest is kept in tcfConsentState, separate from the tcfSettings bits that
        // the consent toggles use.
        val newState = item.legIntSelected.not()
        val purposeId = item.purposeData.purposeId
        adPrefsCache.tcfConsentState.setBitValue(purposeId, newState)
        item.legIntSelected = newState
        // The same purpose can also appear inside groups, so children found by matching purposeId
        // are kept in step.
        purposes.filterIsInstance<PurposeGroupItemData>().forEach { group ->
            group.purposes.find { it.purposeData.purposeId == purposeId }?.legIntSelected = newState
        }
        notifyListChanged()
        adPrefsCache.recalculateVendorValues()
    }

    /**
     * Expanding only flips the row's flag and touches no cache bits.
     */
    fun expandItem(item: PurposeItemData) {
        item.isExpanded = item.isExpanded.not()
        notifyListChanged()
    }

    fun toggleLegitimateItem(item: PurposeItemData) {
        val newState = item.isSelected.not()
        val purposeId = item.purposeData.purposeId
        // Flips the consent bit in tcfSettings, then recomputes the header and each group
        // containing this purpose from the cache bits through and().
        adPrefsCache.tcfSettings.setBitValue(purposeId, newState)
        val header = purposes.find { it is AdPrefsHeaderData } as AdPrefsHeaderData
        header.isSelected = adPrefsCache.purposeIds
            .map { adPrefsCache.tcfSettings[it] }.and()
        item.isSelected = newState
        purposes.filterIsInstance<PurposeGroupItemData>().forEach { group ->
            val groupItem = group.purposes.find { it.purposeData.purposeId == purposeId }
            if (groupItem != null) {
                groupItem.isSelected = newState
                group.isSelected = group.purposes
                    .map { adPrefsCache.tcfSettings[it.purposeData.purposeId] }.and()
            }
        }
        notifyListChanged()
        adPrefsCache.recalculateVendorValues()
    }

    fun expandVendorItem(item: ExpandableItem) {
        item.isExpanded = item.isExpanded.not()
        notifyListChanged()
    }

    override fun navigateBack() {
        // Under GDPR a back press only posts Collapsed, and only while resumed; otherwise the base
        // class navigation runs.
        if (adPrefsCache.isGdpr) {
            if (resumed) {
                mutableViewState.value = ListItemType.Collapsed
            }
        } else {
            super.navigateBack()
        }
    }

    override fun navigateUp() {
        navigateBack()
    }

    fun onLinkClicked(text: String?) {
        // Only the open_leg_int link action is handled, and any other link text is ignored.
        if (LinkAction(text) == LinkAction.ScreenAction.open_leg_int) {
            enableLegitimateInterestItems()
        }
    }

    fun isAdTrackingLimited(): Boolean {
        return latProvider.isLatEnabled()
    }

    fun onSavePressed() {
        if (resumed) {
            // Clearing resumed before acceptAll keeps a second press from accepting twice.
            resumed = false

            val purposes =
                purposes.find { it is AdPrefsHeaderData } as AdPrefsHeaderData
            // The header state is logged before acceptAll changes any bits.
            logger.onAcceptAll(purposes.isSelected)

            acceptAll()
            navigator.close()
        }
    }

    fun onDismiss() {
        // Dismissal follows the same path as a primary action with no changes: save the current
        // choices and close.
        closeIfAllowed()
    }

    // Expands every item that has a legitimate interest, and the groups holding such items
    private fun enableLegitimateInterestItems() {
        purposes.forEach { item ->
            if (item is PurposeItemData) {
                if (item.legIntAvailable) {
                    item.isExpanded = true
                }
            } else if (item is PurposeGroupItemData) {
                var expandGroup = false
                item.purposes.filter { it.legIntAvailable }.forEach {
                    it.isExpanded = true
                    expandGroup = true
                }
                if (expandGroup) {
                    item.isExpanded = true
                }
            }
        }
        notifyListChanged()
    }
}
