/*
 * Runs the ad-preferences purposes screen: it loads the vendor list and the stored decision,
 * builds a flat list of display items, and publishes that list through purposeGroups. All toggles
 * change two things: the consents in the AdPreferencesStore and the selection flags on the cached
 * item objects. They then republish the same list and commit the store. Save and accept-all write
 * a decision to storage, clear the store, reload the ConsentManager and close the screen. Each
 * navigation handler sets isNavigatorReady to false before acting, so repeated taps are ignored
 * while it stays false.
 */
package com.lorrafen.consent2.ui.adpreferences.purposes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lorrafen.consent2.R
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import com.lorrafen.consent2.ui.adpreferences.common.AdPreferencesStore
import com.lorrafen.consent2.ui.adpreferences.common.ExpandableListItem
import com.lorrafen.consent2.ui.adpreferences.common.PartnerListItem
import com.lorrafen.consent2.ui.base.BaseConsentViewModel
import com.lorrafen.consent2.ui.adpreferences.common.AdPreferencesCommand
import consent.ConsentManager
import logging.ConsentLogger
import navigation.PartnersNavigator
import state.AnalyticsDecision
import state.ConsentInfo
import util.BooleanAggregator
import vendorlist.VendorListData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class PurposesViewModel(
    internal val consentManager: ConsentManager,
    navigator: PartnersNavigator,
    private val uiConfig: UiConfig,
    private val logger: ConsentLogger,
    private val savedStateHandle: SavedStateHandle
) : BaseConsentViewModel<PartnersNavigator>(navigator) {

    /**
     * The save buttons stay disabled and the progress bar stays shown until fetchVendorList has
     * built the list.
     */
    private val _isSaveButtonsEnabled = MutableLiveData(false)
    val isSaveButtonsEnabled: LiveData<Boolean> = _isSaveButtonsEnabled
    private val _isProgressBarVisible = MutableLiveData(true)
    val isProgressBarVisible: LiveData<Boolean> = _isProgressBarVisible
    /**
     * Carries one-off UI commands: the network error after a failed load, and the discard dialog
     * on back with unsaved changes.
     */
    private val _commandsQueue: MutableLiveData<AdPreferencesCommand> = MutableLiveData()
    val commandsQueue: LiveData<AdPreferencesCommand>
        get() = _commandsQueue
    /**
     * Holds the list shown on screen; toggles mutate its items in place, and submitUpdate posts
     * this same list again. Before loading it holds only AdPrefsTopItem.
     */
    private var cachedPurposeGroups: List<PartnerListItem> = listOf()
    private val _purposeGroups = MutableLiveData<List<PartnerListItem>>()
    val purposeGroups: LiveData<List<PartnerListItem>>
        get() = _purposeGroups

    /**
     * Read from consentManager on every access rather than stored in a field.
     */
    private val adPrefsCache: AdPreferencesStore
        get() = consentManager.storage().preferences()

    internal fun generateListData(
        vendorListData: VendorListData,
        info: ConsentInfo,
        decision: AnalyticsDecision
    ): List<PartnerListItem> {
        // Refills the store only when it is uninitialized or the vendor list version differs from
        // the one saved in savedStateHandle. A reload of the same version therefore keeps the
        // user's unsaved edits in the store.
        if (!adPrefsCache.isInitialized() ||
            savedStateHandle.get<Int>(KEY_VENDOR_LIST_VERSION) != vendorListData.version()
        ) {
            savedStateHandle[KEY_VENDOR_LIST_VERSION] = vendorListData.version()
            adPrefsCache.update(
                vendorListData,
                regulation = consentManager.storage().regulation().value(),
                consentInfo = info,
                vendorSyncNeeded = decision == AnalyticsDecision.UNKNOWN
            )
        }

        // Item order is top, header, label, purpose items, label, footer, bottom. The header's
        // state is BooleanAggregator's result over every vendor's consent.
        return listOf<PartnerListItem>(AdPrefsTopItem)
            .plus(AdPrefsHeaderData(adPrefsCache.vendorIds().map { adPrefsCache.vendorConsents.isAccepted(it) }
                .run { BooleanAggregator.aggregate(this) }))
            .plus(AdPrefsLabelData(R.string.purposes_accordion_description_pt1))
            .plus(uiConfig.purposeItems(vendorListData, adPrefsCache))
            .plus(AdPrefsLabelData(R.string.agreement_part_2))
            .plus(uiConfig.footer(vendorListData))
            .plus(AdPrefsBottomItem)
    }

    /**
     * Accepts every vendor and every purpose's legitimate interest, then commits. Only after the
     * commit are the consent string and extra data read and stored together with ACCEPTED.
     */
    private fun acceptAll() {
        adPrefsCache.vendorIds().forEach {
            adPrefsCache.vendorConsents.accept(it)
        }
        adPrefsCache.purposeIds().forEach {
            adPrefsCache.legIntConsents.accept(it)
        }
        adPrefsCache.commit()

        val info = adPrefsCache.vendorListProvider().info()
        consentManager.storage().save(
            AnalyticsDecision.ACCEPTED,
            adPrefsCache.timestamp(),
            info.consentString(),
            info.additionalData()
        )
        // Clears the edit store before reloading, so the manager reloads from the saved decision.
        adPrefsCache.clear()
        consentManager.reload()
    }

    /**
     * Stores whatever decision the store holds after the user's edits, unlike acceptAll, which
     * forces ACCEPTED.
     */
    private fun save() {
        val info = adPrefsCache.vendorListProvider().info()
        consentManager.storage().save(
            adPrefsCache.decision(),
            adPrefsCache.timestamp(),
            info.consentString(),
            info.additionalData()
        )
        adPrefsCache.clear()
        consentManager.reload()
    }

    private fun fetchVendorList() {
        viewModelScope.launch {
            try {
                // Both awaits share one 10-second limit. If either is slow or fails, the catch
                // below shows the network error.
                val (vendorListData, decision, info) = withTimeout(VENDOR_LIST_TIMEOUT_MS) {
                    val vendorList = consentManager.storage().vendorListRepository().vendorList().await()
                    val (storedDecision, consentInfo) = consentManager.storage().decisionSource().await()
                    Triple(vendorList, storedDecision, consentInfo)
                }
                // Builds the list off the main thread, because generateListData may also update
                // the store. The results are then assigned back on the viewModelScope dispatcher.
                cachedPurposeGroups = withContext(Dispatchers.Default) {
                    generateListData(vendorListData, info, decision)
                }
                // Waits a fixed 300 ms before hiding the progress bar and showing the list.
                delay(300)

                _isSaveButtonsEnabled.value = true
                _isProgressBarVisible.value = false
                submitUpdate()
            } catch (e: Throwable) {
                // Any failure, timeout included, is reported only as a network error; the list
                // keeps just the top item.
                _commandsQueue.value = AdPreferencesCommand.ShowNetworkError
            }
        }
    }

    private fun submitUpdate() {
        _purposeGroups.value = cachedPurposeGroups
    }

    init {
        // Publishes the top item first so the screen has content while the fetch runs.
        cachedPurposeGroups = listOf(AdPrefsTopItem)
        submitUpdate()
        fetchVendorList()
    }

    fun toggleTopLevelItemExpansion(data: ExpandableListItem) {
        data.setExpanded(!data.isExpanded())
        submitUpdate()
    }

    /**
     * Writes the new state into vendorConsents under the purpose id. It then recomputes the header
     * from all vendor consents, and recomputes each group that contains this id. The header cast
     * only works once the list has loaded.
     */
    fun togglePurposeSelection(data: PurposeItemData) {
        val nextState = !data.selected()
        val id = data.item().id()
        adPrefsCache.vendorConsents.setAccepted(id, nextState)
        // Update "Header on/off" state
        (cachedPurposeGroups.find { it is AdPrefsHeaderData } as AdPrefsHeaderData).setSelected(
            adPrefsCache.vendorIds()
                .map {
                    adPrefsCache.vendorConsents.isAccepted(it)
                }
                .run {
                    BooleanAggregator.aggregate(this)
                }
        )
        data.setSelected(nextState)
        // The same purpose id can sit in several groups; every group holding it gets the new flag
        // and a fresh aggregate.
        cachedPurposeGroups.filterIsInstance<PurposeGroupItemData>().forEach {
            val foundItem = it.items().find { item ->
                item.item().id() == id
            }
            if (foundItem != null) {
                foundItem.setSelected(nextState)
                it.setSelected(
                    BooleanAggregator.aggregate(
                        it.items().map { item ->
                            adPrefsCache.vendorConsents.isAccepted(item.item().id())
                        }
                    )
                )
            }
        }
        submitUpdate()

        adPrefsCache.commit()
    }

    /**
     * Legitimate-interest changes touch only the matching items. The header and group aggregates
     * are left alone because they follow vendorConsents alone.
     */
    fun toggleLegIntPurposeSelection(data: PurposeItemData) {
        val nextState = !data.legIntSelected()
        val id = data.item().id()
        adPrefsCache.legIntConsents.setAccepted(id, nextState)
        data.setLegIntSelected(nextState)
        cachedPurposeGroups.filterIsInstance<PurposeGroupItemData>().forEach {
            it.items().find { item ->
                item.item().id() == id
            }?.setLegIntSelected(nextState)
        }
        submitUpdate()

        adPrefsCache.commit()
    }

    fun togglePurposeExpansion(clickData: PurposeItemData) {
        clickData.setExpanded(!clickData.isExpanded())
        submitUpdate()
    }

    fun openPurposeLearnMore(clickData: PurposeData) {
        // Logs the click and opens the purpose details only when the navigator is ready.
        if (!isNavigatorReady) return
        isNavigatorReady = false
        logger.logLearnMore()
        navigator.openPurpose(clickData)
    }

    fun toggleHeaderSelectionState(clickData: AdPrefsHeaderData) {
        // A null or false selection both give true. For example, a mixed header (null) turns
        // everything on.
        val nextState = !(clickData.selected() == true)
        logger.logHeaderToggle(newValue = nextState, oldValue = clickData.selected())
        adPrefsCache.vendorIds().forEach {
            adPrefsCache.vendorConsents.setAccepted(it, nextState)
        }
        clickData.setSelected(nextState)
        cachedPurposeGroups.filterIsInstance<PurposeGroupItemData>().forEach { group ->
            group.setSelected(nextState)
            group.items().forEach {
                it.setSelected(nextState)
            }
        }
        // Standalone purpose items are set as well as the grouped ones, so every visible switch
        // matches the header.
        cachedPurposeGroups.filterIsInstance<PurposeItemData>().forEach {
            it.setSelected(nextState)
        }
        submitUpdate()

        adPrefsCache.commit()
    }

    fun toggleGroupSelection(clickData: PurposeGroupItemData) {
        // Sets every child of the group, then recomputes the header from all vendor consents, not
        // just this group.
        val nextState = !(clickData.selected() == true)
        clickData.items().forEach {
            adPrefsCache.vendorConsents.setAccepted(it.item().id(), nextState)
            it.setSelected(nextState)
        }
        clickData.setSelected(nextState)

        // Update "Header on/off" state
        (cachedPurposeGroups.find { it is AdPrefsHeaderData } as AdPrefsHeaderData).setSelected(
            adPrefsCache.vendorIds()
                .map {
                    adPrefsCache.vendorConsents.isAccepted(it)
                }.run {
                    BooleanAggregator.aggregate(this)
                }
        )
        submitUpdate()

        adPrefsCache.commit()
    }

    override fun onNavigationClick() = onBackPressed()

    fun onPartnersClicked() {
        if (!isNavigatorReady) return
        isNavigatorReady = false
        navigator.openPartners()
    }

    /** Applies all changes made by user.
     */
    fun onSaveChangesAndExitClicked() {
        if (!isNavigatorReady) return
        isNavigatorReady = false

        // Logs the header state at save time, which may be null when the selection is mixed.
        val headerItem: AdPrefsHeaderData =
            cachedPurposeGroups.find { it is AdPrefsHeaderData } as AdPrefsHeaderData
        logger.logSave(headerItem.selected())
        save()
        navigator.close()
    }

    /** Accepts all purposes and closes the screen.
     */
    fun onAcceptAllAndExitClicked() {
        if (!isNavigatorReady) return
        isNavigatorReady = false

        val headerItem: AdPrefsHeaderData =
            cachedPurposeGroups.find { it is AdPrefsHeaderData } as AdPrefsHeaderData
        logger.logAcceptAll(headerItem.selected())
        acceptAll()
        navigator.close()
    }

    fun onNetworkErrorOkClicked() {
        if (!isNavigatorReady) return
        isNavigatorReady = false
        navigator.back()
    }

    override fun onBackPressed() {
        // With uncommitted edits, back shows the discard dialog and leaves isNavigatorReady true,
        // so one of the confirm handlers can still act.
        if (adPrefsCache.hasChanges()) {
            if (!isNavigatorReady) return
            _commandsQueue.value = AdPreferencesCommand.ShowDiscardDialog
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Saves the edits from the discard dialog and closes, as the save button does but without
     * logging.
     */
    fun onConfirmExitSaveClicked() {
        if (!isNavigatorReady) return
        isNavigatorReady = false
        save()
        navigator.close()
    }

    /**
     * Leaves without saving. The edits stay in the store until the next load or save.
     */
    fun onConfirmExitDiscardClicked() {
        if (!isNavigatorReady) return
        isNavigatorReady = false
        navigator.back()
    }

    internal companion object {
        /**
         * Key in savedStateHandle for the vendor list version last loaded into the store.
         */
        private const val KEY_VENDOR_LIST_VERSION = "vendor_list_version"
        /**
         * A single limit in milliseconds that covers both awaits together, not each one on its
         * own.
         */
        private const val VENDOR_LIST_TIMEOUT_MS: Long = 10_000
    }
}
