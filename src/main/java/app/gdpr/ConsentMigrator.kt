/*
 * Keeps the stored GDPR and ePrivacy consent details in step with the vendor list, the ads partner
 * list and the analytics list, and with a first move of consent from UNKNOWN to ACCEPTED. The init
 * block wires up every subscription on the given scheduler. Each subscription hands its data to a
 * private migrate method. That method reads the current state from the managers, builds new state
 * info through the helper factories and calls updateState only when something was built. Watchers
 * for acceptance are created only when the state is UNKNOWN at construction.
 */
package app.gdpr

import app.gdpr.ConsentStatus.ACCEPTED
import app.gdpr.ConsentStatus.PARTIAL
import app.gdpr.ConsentStatus.REJECTED
import app.gdpr.ConsentStatus.UNKNOWN
import app.reactive.None
import app.reactive.Option
import app.reactive.Some
import app.reactive.filterSome
import app.reactive.getOrNull
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsConsentState
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import consent.ConsentModule
import consent.analytics.EPrivacyConsentManager
import consent.analytics.EPrivacyConsentState
import consent.analytics4.AnalyticsListStateFactory
import consent.vendorlist.VendorList
import consent.vendorlist.VendorListMigrator
import consent.vendorlist.VendorListStateInfo
import consent6.ConsentController
import consent6.ConsentRequestState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import partners.PartnerItem
import partners.PartnerListState
import partners.PartnerStateMapper

/**
 * consentManager and scheduler are plain constructor parameters used only by the subscriptions in
 * init; by default the work runs on the computation scheduler.
 */
internal class ConsentMigrator(
    consentManager: ConsentController,
    private val gdprManager: GdprConsentManager,
    private val privacyManager: EPrivacyConsentManager,
    private val vendorListStateInfoHelper: VendorListMigrator,
    private val adsPartnerListStateInfoHelper: PartnerStateMapper,
    private val analyticsListStateInfoHelper: AnalyticsListStateFactory,
    scheduler: Scheduler = Schedulers.computation()
) {

    /**
     * When no partner state info is stored, it is built from the overall GDPR state. When one is
     * stored, it is merged with the new list only if vendor list state info also exists. In every
     * other case nothing is written.
     */
    private fun migrateAdsPartnerList(partnerList: List<PartnerItem>) {
        val state = gdprManager.getState()
        val vendorListStateInfo = gdprManager.vendorListStateInfo
        val adsPartnerListStateInfo = gdprManager.adsPartnerListStateInfo

        ConsentModule.instance.logConfig(
            "[ConsentMigrate] AdsPartnerList change detected, state=$state" +
                    ", has vendorListStateInfo=${vendorListStateInfo != null}" +
                    ", has adsPartnerListStateInfo=${adsPartnerListStateInfo != null}"
        )

        var newAdsPartnerListStateInfo: PartnerListState? = null

        // Example: with state REJECTED and no stored partner info, createWithoutConsent builds the
        // info from partnerList and the write below runs.
        if (adsPartnerListStateInfo == null) {
            newAdsPartnerListStateInfo =
                when (state) {
                    ACCEPTED ->
                        adsPartnerListStateInfoHelper.createWithConsent(partnerList)

                    REJECTED ->
                        adsPartnerListStateInfoHelper.createWithoutConsent(partnerList)

                    // Leaving the result null skips the write, so a user who has not decided, or
                    // who decided partly, gets no partner info invented for them.
                    UNKNOWN, PARTIAL -> {
                        // no migration for these states
                        null
                    }
                }
        } else if (vendorListStateInfo != null) {
            newAdsPartnerListStateInfo = adsPartnerListStateInfoHelper.updateState(
                adsPartnerListStateInfo,
                partnerList
            )
        }

        // The current state is passed back unchanged, so only the partner info is meant to change
        // here; the vendor list arguments take their defaults.
        if (newAdsPartnerListStateInfo != null) {
            gdprManager.updateState(
                newState = state,
                newAdsPartnerListStateInfo = newAdsPartnerListStateInfo,
            )

            ConsentModule.instance.logConfig(
                "[ConsentMigrate] AdsPartnerList migrated: $adsPartnerListStateInfo -> $newAdsPartnerListStateInfo"
            )
        }
    }

    /**
     * Unlike the ads partner case, the branch depends on whether the GDPR vendor list info exists,
     * not on whether analytics info is already stored.
     */
    private fun migrateAnalyticsList(analyticsList: List<AnalyticsData>) {
        val state = privacyManager.state
        val analyticsListStateInfo = privacyManager.analyticsListStateInfo
        val vendorListStateInfo = gdprManager.vendorListStateInfo
        val purposes = vendorListStateInfo?.purposes

        ConsentModule.instance.logConfig(
            "[ConsentMigrate] AnalyticsList change detected, state=$state, analyticsListStateInfo=$analyticsListStateInfo, purposes=$purposes" +
                    ", analyticsListStateInfo=$analyticsListStateInfo"
        )

        var newAnalyticsListStateInfo: AnalyticsConsentState? = null

        // purposes is null whenever vendorListStateInfo is null, so analytics info is built from
        // the ePrivacy state alone.
        if (purposes == null) {
            newAnalyticsListStateInfo = when (state) {
                EPrivacyConsentState.ACCEPTED -> {
                    analyticsListStateInfoHelper.createAcceptedState(analyticsList)
                }

                EPrivacyConsentState.REJECTED -> {
                    analyticsListStateInfoHelper.createRejectedState(analyticsList)
                }

                EPrivacyConsentState.UNKNOWN, EPrivacyConsentState.PARTIAL -> {
                    // no migration for these states
                    null
                }
            }
        } else {
            // analyticsListStateInfo may be null here; updateState receives it as is, together
            // with the GDPR purposes.
            newAnalyticsListStateInfo = analyticsListStateInfoHelper.updateState(
                state,
                purposes,
                analyticsListStateInfo,
                analyticsList
            )
        }

        if (newAnalyticsListStateInfo != null) {
            privacyManager.updateState(state, newAnalyticsListStateInfo)
        }
    }

    /**
     * A vendor list load that failed arrives as None, so the vendor list and its state info are
     * passed as null. The partner info is still built with consent from the current partner list.
     */
    private fun migrateGdprAccepted(vendorListAdResult: Option<VendorList>) {
        ConsentModule.instance.logConfig("[ConsentMigrate] gdpr accepted detected with has vendorListData=${vendorListAdResult is Some}")
        val newState = ACCEPTED
        val newVendorList = vendorListAdResult.getOrNull()
        val newVendorListStateInfo = vendorListAdResult.getOrNull()?.let {
            vendorListStateInfoHelper.createFull(it)
        }
        val newAdsPartnerListStateInfo =
            adsPartnerListStateInfoHelper.createWithConsent(gdprManager.adsPartnerList.boolPartners)

        gdprManager.updateState(
            newState = newState,
            newVendorList = newVendorList,
            newVendorListStateInfo = newVendorListStateInfo,
            newAdsPartnerListStateInfo = newAdsPartnerListStateInfo,
        )
    }

    private fun migratePrivacyAccepted() {
        ConsentModule.instance.logConfig("[ConsentMigrate] privacy accepted detected")
        privacyManager.acceptAll()
    }

    /**
     * Builds the vendor list state info for a changed list and may lower the overall GDPR status
     * to match what the stored info allows.
     */
    private fun migrateVendorList(newVendorList: VendorList) {
        val state = gdprManager.getState()
        val vendorListStateInfo = gdprManager.vendorListStateInfo

        var newState: ConsentStatus
        var newVendorListStateInfo: VendorListStateInfo? = null

        // With no stored info, the status is kept and info is built only for a decided state:
        // createFull for ACCEPTED, createEmpty for REJECTED.
        if (vendorListStateInfo == null) {
            newState = state
            newVendorListStateInfo = when (state) {
                ACCEPTED -> {
                    vendorListStateInfoHelper.createFull(newVendorList)
                }

                REJECTED -> {
                    vendorListStateInfoHelper.createEmpty(newVendorList)
                }

                UNKNOWN, PARTIAL -> {
                    // no migration for these states
                    null
                }
            }
        } else {
            // The order of the branches matters: stored info with specificationVersion 3 keeps the
            // state. Otherwise ACCEPTED becomes PARTIAL. Example: REJECTED with purposes [false,
            // true] becomes PARTIAL, and with all purpose and legitimate-interest flags false it
            // stays REJECTED.
            newState = when {
                vendorListStateInfo.specificationVersion == 3 -> state
                state == ACCEPTED -> PARTIAL
                vendorListStateInfo.purposes.any { it } ||
                        vendorListStateInfo.legIntPurposes.any { it } ->
                    PARTIAL

                else -> REJECTED
            }

            // The derived newState, not the old state, decides how the stored info is carried over
            // to the new list.
            newVendorListStateInfo = vendorListStateInfoHelper.updateState(
                newState,
                vendorListStateInfo,
                newVendorList
            )
        }

        ConsentModule.instance.logConfig(
            "[ConsentMigrate] VendorList change detected, state=$state -> newState=$newState" +
                    ", has vendorListStateInfo=${vendorListStateInfo != null}"
        )

        // For UNKNOWN or PARTIAL with no stored info nothing is written, so the new vendor list
        // itself is not saved either.
        if (newVendorListStateInfo != null) {
            gdprManager.updateState(
                newState = newState,
                newVendorList = newVendorList,
                newVendorListStateInfo = newVendorListStateInfo,
            )
        }
    }

    init {
        // Only a consent still UNKNOWN at construction is watched. The filter reads the manager's
        // live state, and firstOrError ends the chain after the first accepted change that has no
        // vendor list info.
        if (gdprManager.getState() == UNKNOWN) {
            gdprManager.changes().filter {
                gdprManager.getState() == ACCEPTED &&
                        gdprManager.vendorListStateInfo == null
            }
                .firstOrError()
                .flatMap {
                    // Mapping a load error to None lets migrateGdprAccepted still run and record
                    // acceptance without a vendor list.
                    gdprManager.vendorListSource.loadVendorList()
                        .map<Option<VendorList>> { Some(it) }
                        .onErrorReturn { None }
                }
                .doOnSuccess(::migrateGdprAccepted)
                .subscribeOn(scheduler)
                .subscribe()
        }

        // combineLatest re-emits whenever either the vendor list or the consent request state
        // changes. distinctUntilChanged only drops equal lists in a row, so a state change alone
        // can run the vendor list migration again with the same list.
        Observable.combineLatest(
            gdprManager.vendorListSource.observeChanges()
                .flatMapSingle {
                    // Failed loads become None and are then dropped by filterSome, so an error
                    // does not end the stream.
                    gdprManager.vendorListSource.loadVendorList()
                        .map<Option<VendorList>> { Some(it) }
                        .onErrorReturn { None }
                }
                .filterSome()
                .distinctUntilChanged(),
            consentManager.observeState()
        ) { vendorList, consentRequestState -> Pair(vendorList, consentRequestState) }
            .filter {
                // Migration waits while the ads consent request is showing; the latest list passes
                // once the state moves on.
                it.second != ConsentRequestState.SHOW_ADS_CONSENT
            }
            .map {
                it.first
            }
            .doOnNext { migrateVendorList(it.value) }
            .subscribeOn(scheduler)
            .subscribe()

        // doOnSuccess means observeUpdates yields one value, so this migration handles that single
        // update. The list is read again from adsPartnerList, not taken from the emitted value.
        gdprManager
            .adsPartnerList.observeUpdates()
            .map {
                gdprManager.adsPartnerList.boolPartners
            }
            .doOnSuccess(::migrateAdsPartnerList)
            .subscribeOn(scheduler)
            .subscribe()

        // The ePrivacy acceptance is watched in the same way as GDPR, but it simply accepts
        // everything once the first ACCEPTED state is seen.
        if (privacyManager.state == EPrivacyConsentState.UNKNOWN) {
            privacyManager
                .changes()
                .filter {
                    privacyManager.state == EPrivacyConsentState.ACCEPTED
                }
                .firstOrError()
                .doOnSuccess {
                    migratePrivacyAccepted()
                }
                .subscribeOn(scheduler)
                .subscribe()
        }

        // As with partners, the analytics list is read from the provider when the single update
        // arrives.
        privacyManager
            .analyticsListProvider
            .observeUpdates()
            .map {
                privacyManager.analyticsListProvider.analyticsList
            }
            .doOnSuccess(::migrateAnalyticsList)
            .subscribeOn(scheduler)
            .subscribe()
    }
}
