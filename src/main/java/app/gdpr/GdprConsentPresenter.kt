/*
 * Keeps GDPR consent data in GdprSettings and exposes it through the BaseConsentRepository and
 * GdprConsentManager contracts. On construction it subscribes to region and limited-ad-tracking
 * changes and rewrites the gdprApplies flag on each change. updateState, and reset, which calls
 * it, write vendor bitsets, partner consent maps and IAB partner consents before setting the
 * consent state. The read side rebuilds VendorListStateInfo and PartnerListState from the same
 * preferences, so anything written there comes back through requestState and stateFlow.
 */
package app.gdpr

import app.reactive.Option as AdResult
import app.reactive.Some as AdResultSuccess
import app.reactive.None
import app.reactive.getOrNull
import app.sync.AppliesProvider
import app.sync.RegionCode
import consent.settings.BaseConsentRepository
import consent.vendorlist.ConsentConfig
import consent.vendorlist.VendorList
import consent.vendorlist.VendorListMigrator
import consent.vendorlist.VendorListRepository2
import consent.vendorlist.VendorListStateInfo
import consent.vendors.VendorConsentMapper
import lat.LatProvider
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import partners.PartnerListSource
import partners.PartnerListState
import partners.PartnerStateMapper
import util.time.Clock

internal class GdprConsentPresenter constructor(
    private val settings: GdprSettings,
    private val vendorListSettings: ConsentConfig,
    calendar: Clock,
    appliesProvider: AppliesProvider,
    latProvider: LatProvider,
    private val vendorListProvider: VendorListRepository2,
    private val adsPartnerListProvider: PartnerListSource,
    private val adsPartnerListStateInfoHelper: PartnerStateMapper,
    private val vendorListStateInfoHelper: VendorListMigrator
) : BaseConsentRepository<ConsentStatus>(settings, calendar),
    GdprConsentManager {

    /**
     * combineLatest emits only after both the region stream and the LAT flow have emitted once,
     * then again whenever either changes.
     */
    init {
        // Writes 2 to the IABTCF_PolicyVersion preference each time a presenter is constructed.
        settings.policyVersion.set(2)
        Observable.combineLatest(appliesProvider.observeRegion(), latProvider.latFlow) { region, isLatEnabled ->
            region to isLatEnabled
        }.map { (region, isLatEnabled) ->
            // GDPR always applies in the EU, never in California, elsewhere it follows limited ad tracking
            when (region) {
                RegionCode.EU -> true
                RegionCode.US_CA -> false
                RegionCode.OTHER,
                RegionCode.UNKNOWN -> isLatEnabled
            }
        }.doOnNext {
            // Stores 1 or 0 and calls emitUpdate on every emission, even when the value is
            // unchanged.
            setGdprApplies(it)
        }.subscribe()
    }

    /**
     * Filled only by updateState when both a vendor list and its state info are supplied.
     */
    override val purposeConsents: Map<String, Boolean> get() = settings.iabPartnerConsent.get()

    override fun updateState(
        state: ConsentStatus,
        vendorList: VendorList?,
        vendorListStateInfo: VendorListStateInfo?,
        partnerListState: PartnerListState?
    ) {
        // Both saves ignore null arguments, so previously stored values stay in place.
        saveVendorListStateInfo(vendorListStateInfo)
        saveBoolPartnerConsent(partnerListState)
        // Without both the vendor list and its state info the previous IAB partner consent map is
        // kept.
        if (vendorList != null && vendorListStateInfo != null) {
            settings.iabPartnerConsent.set(VendorConsentMapper.computeConsents(adsPartnerList.iabPartners, vendorList, vendorListStateInfo))
        }
        super.setState(state)
    }

    override val requestState: GdprConsentStateInfo get() {
        return GdprConsentStateInfo(vendorListStateInfo, adsPartnerListStateInfo)
    }

    /**
     * In the UNKNOWN state it only sets ACCEPTED; otherwise it fetches the vendor list on the
     * computation scheduler and stores ACCEPTED together with state info from createFull and
     * partner state from createWithConsent over all boolean partners.
     */
    override fun reset() {
        if (getState() == ConsentStatus.UNKNOWN) {
            updateState(ConsentStatus.ACCEPTED)
        } else {
            // A failed fetch becomes None, so ACCEPTED is still stored, only without new vendor
            // list state or recomputed IAB consents.
            vendorListSource.getVendorList()
                    .map<AdResult<VendorList>> { AdResultSuccess(it) }
                    .onErrorReturn { None }
                    .doOnSuccess { vendorList ->
                        updateState(
                            state = ConsentStatus.ACCEPTED,
                            vendorList = vendorList.getOrNull(),
                            vendorListStateInfo = vendorList.getOrNull()?.let {
                                // Null after a failed fetch, which makes saveVendorListStateInfo
                                // write nothing.
                                vendorListStateInfoHelper.createFull(it)
                            },
                            partnerListState = adsPartnerListStateInfoHelper.createWithConsent(adsPartnerList.boolPartners)
                        )
                    }.subscribeOn(Schedulers.computation())
                    .subscribe()
        }
    }

    override fun hasConsentGiven(): Boolean {
        // Reads the gdprApplies flag rather than the consent state; true only when the stored
        // value is exactly 1.
        return settings.gdprApplies.get() == 1
    }

    /**
     * Nothing is written when either the state or its map is null.
     */
    fun saveBoolPartnerConsent(partnerListState: PartnerListState?) {
        partnerListState?.boolPartnersConsent?.let {
            settings.boolPartnerConsent.set(it)
        }
    }

    fun setGdprApplies(value: Boolean) {
        settings.gdprApplies.set(if (value) 1 else 0)
        emitUpdate()
    }

    /**
     * Writes the four bitsets and both version numbers that the vendorListStateInfo getter later
     * reads back.
     */
    fun saveVendorListStateInfo(vendorListStateInfo: VendorListStateInfo?) {
        vendorListStateInfo?.let {
            settings.purposes.set(vendorListStateInfo.purposes)
            settings.legIntPurposes.set(vendorListStateInfo.legIntPurposes)
            settings.vendors.set(vendorListStateInfo.vendors)
            settings.legIntVendors.set(vendorListStateInfo.legIntVendors)
            settings.vendorListStateInfoSpecification.set(vendorListStateInfo.specificationVersion)
            settings.vendorListStateInfoVersion.set(vendorListStateInfo.version)
        }
    }

    override fun getLabel(): String = settings.iabTcfString.get()

    override val vendorListStateInfo: VendorListStateInfo? get() {
        val version = settings.vendorListStateInfoVersion.get()
        val specificationVersion = settings.vendorListStateInfoSpecification.get()
        val purposes = settings.purposes
        val legIntPurposes = settings.legIntPurposes
        val vendors = settings.vendors
        val legIntVendors = settings.legIntVendors

        // Null while the version still holds its -1 default or any of the four bitsets was never
        // stored; the specification version has a default of 2 and is not checked. Example:
        // version 5 with vendors unset gives null.
        return if (version == -1 || !purposes.isSet || !legIntPurposes.isSet || !vendors.isSet || !legIntVendors.isSet) {
            null
        } else {
            VendorListStateInfo(specificationVersion, version, purposes.get(), legIntPurposes.get(), vendors.get(), legIntVendors.get())
        }
    }

    override val vendorListSource: VendorListRepository2
        get() = vendorListProvider

    /**
     * For UNKNOWN state or no stored version it emits at once; otherwise it waits until the
     * configured tcfPolicyVersion and the stored state version have both emitted a value other
     * than -1, then takes the first combined emission and maps it to the current state and
     * requestState.
     */
    override val stateFlow: Single<Pair<ConsentStatus, GdprConsentStateInfo>> get() {
        val state = getState()
        return if (state == ConsentStatus.UNKNOWN || settings.vendorListStateInfoVersion.get() == -1) {
            // fromCallable defers reading requestState until subscription.
            Single.fromCallable { state to requestState }
        } else {

            val vendorPolicyVersion = vendorListSettings.tcfPolicyVersion.asObservable().filter { it != -1 }
            val vendorStatePolicyVersion = settings.vendorListStateInfoVersion.asObservable().filter { it != -1 }

            val combine = Observable.combineLatest(vendorPolicyVersion, vendorStatePolicyVersion) { l1, l2 ->
                l1 == l2
            }

            return combine
                    .firstOrError()
                    .map { state to requestState }
        }

    }

    override val adsPartnerListStateInfo: PartnerListState? get() {
        // Null until a boolean partner map has been stored; a stored empty map still yields a
        // state.
        return if (settings.boolPartnerConsent.isSet) {
            val boolPartnerConsent = settings.boolPartnerConsent.get()
            PartnerListState(boolPartnerConsent)
        } else {
            null
        }
    }

    override val vendorConsents: Map<String, Boolean> get() {
        // Falls back to an empty map when no boolean partner consent has been stored.
        return adsPartnerListStateInfo?.boolPartnersConsent ?: emptyMap()
    }

    override fun setSource(value: String) {
        // Stores the TC string that getLabel returns and notifies listeners.
        settings.iabTcfString.set(value)
        emitUpdate()
    }

    override val stateCode: Int get() {
        return vendorListSource.specificationVersion
    }

    override val vendorCount: Int get() {
        // Counts boolean partners from the partner list source.
        return adsPartnerList.boolPartners.size
    }

    override val adsPartnerList: PartnerListSource
        get() = adsPartnerListProvider
}
