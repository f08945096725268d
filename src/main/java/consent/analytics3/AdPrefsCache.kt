/*
 * Holds an editable copy of the consent choices from loadData until clear. The TCF bit sets live
 * in the info state, other partners in a map by name, AGAP partners in a map by id, and analytics
 * SDKs in one map for consent and one for legitimate interest. loadData snapshots the built states
 * in loaded, and hasChanges compares the getters against that snapshot. Screen setters change the
 * copy, and recalculateVendorValues trims vendor and partner consent to what the purposes allow.
 * Getters that go through state() throw IllegalStateException before loadData or after clear.
 */
package consent.analytics3

import app.consent.util.MutableBitSet
import app.gdpr.ConsentStatus
import app.gdpr.GdprConsentStateInfo
import app.strings.StringProvider
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsConsentState
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import consent.analytics.EPrivacyConsentState
import consent.analytics.EPrivacyConsentStateInfo
import consent.analytics4.filterWithLegIntPurposes
import consent.analytics4.filterWithPurposes
import consent.vendorlist.DefaultVendorListMigrator
import consent.vendorlist.VendorData
import consent.vendorlist.VendorList
import consent.vendorlist.VendorListMigrator
import consent.vendorlist.VendorListStateInfo
import consent.vendorlist.vendorIdsRequiringConsent
import consent8.AgapConsentStateInfo
import consent8.ConsentState
import cyvotra.and
import partners.BoolPartnerData
import partners.PartnerListState
import vendors.AgapPartner

/**
 * The ad preferences' working copy of the consent (purposes, vendors, other and AGAP partners,
 * analytics SDKs), shared by the purposes, partners and learn-more screens until it is saved.
 * Stored states are read in by [loadData]; the getters build the states to save from the choices.
 */
internal class AdPrefsCache(
    private val migrator: VendorListMigrator = DefaultVendorListMigrator
) : AnalyticsListState {

    private var info: VendorListStateInfo? = null
    private var vendorList: VendorList? = null
    private val boolPartners = PartnerConsentMap<String, BoolPartnerData>(HashMap())
    private val agapPartners = PartnerConsentMap<Int, AgapPartner>(HashMap())
    private var agapVersion = 0
    private val analyticsConsent = HashMap<AnalyticsData, Boolean>()
    private val analyticsLegInt = HashMap<AnalyticsData, Boolean>()
    private var loaded: Triple<GdprConsentStateInfo, AgapConsentStateInfo, AnalyticsConsentState>? = null

    private fun state() = checkNotNull(info) { "ad preferences are not loaded" }

    /**
     * The casts require the state's bit sets to be MutableBitSet instances; the setters below
     * write through those same objects.
     */
    override val tcfSettings: MutableBitSet get() = state().purposes as MutableBitSet
    override val tcfConsentState: MutableBitSet get() = state().legIntPurposes as MutableBitSet
    override val consentManager get() = state().vendors
    override val consentPreferences get() = state().legIntVendors
    override val gdprSettings: VendorList get() = checkNotNull(vendorList)
    override val purposeIds: Set<Int>
        get() = gdprSettings.purposes.map { it.purposeId }.filterTo(HashSet()) { it in consent.vendorlist.purposeIds }
    override val enabledVendorIds: Set<Int> get() = purposeIds
    override val vendorIds: Set<Int> get() = partnerRecords.vendorIdsRequiringConsent()
    override val partnerRecords: List<VendorData> get() = gdprSettings.vendors.filter { it.isActiveVendor }
    override var legalSections: List<BoolPartnerData> = emptyList(); private set
    override val vendorNames: Map<String, Boolean> get() = boolPartners
    override var legalItems: List<AgapPartner> = emptyList(); private set
    override val vendorStates: Map<Int, Boolean> get() = agapPartners
    override var analyticsList: List<AnalyticsData> = emptyList(); private set
    override val selectedAnalytics: Set<AnalyticsData> get() = analyticsList.filterWithPurposes()
    override val allAnalytics: Set<AnalyticsData> get() = analyticsList.filterWithLegIntPurposes()
    override val analyticsUserConsentState: Map<AnalyticsData, Boolean> get() = analyticsConsent
    override val analyticsStates: Map<AnalyticsData, Boolean> get() = analyticsLegInt
    override val isInitialized: Boolean get() = info != null
    /** Read by the purposes screen's back: it asks to discard only when a choice was changed. */
    override val isGdpr: Boolean get() = hasChanges()
    override var isLoading: Boolean = false; private set

    /** Analytics choices differ from the stored ones: they take effect after a restart. */
    override val isVendorListLoaded: Boolean get() = loaded?.third?.let { it != purposeList.analyticsListStateInfo } == true

    /**
     * toMap copies the partner map, so a snapshot kept in loaded does not follow later partner
     * edits.
     */
    override val gdprStatus: GdprConsentStateInfo
        get() = GdprConsentStateInfo(state().duplicate(), PartnerListState(boolPartners.toMap()))

    /**
     * Folds purpose bits, bits of vendors requiring consent and other-partner choices into one
     * verdict. E.g. all purposes true but one vendor false gives PARTIAL, and nothing to decide
     * gives REJECTED.
     */
    override val agreementData: ConsentStatus
        get() = when (stateOf(purposeIds.map { tcfSettings[it] } + vendorIds.map { consentManager[it] } + boolPartners.values)) {
            true -> ConsentStatus.ACCEPTED
            false -> ConsentStatus.REJECTED
            null -> ConsentStatus.PARTIAL
        }

    /**
     * agapVersion is carried over unchanged from the stored AGAP state read in loadData.
     */
    override val vendorsInfo: AgapConsentStateInfo get() = AgapConsentStateInfo(agapPartners.toMap(), agapVersion)

    override val iabConfig: ConsentState
        get() = when (stateOf(agapPartners.values)) {
            true -> ConsentState.ACCEPTED
            false -> ConsentState.REJECTED
            null -> ConsentState.PARTIAL
        }

    /**
     * Both maps are copied, so hasChanges compares against the snapshot by value.
     */
    override val purposeList: EPrivacyConsentStateInfo
        get() = EPrivacyConsentStateInfo(AnalyticsConsentState(analyticsConsent.toMap(), analyticsLegInt.toMap()))

    override val consentStatus: EPrivacyConsentState
        get() = when (stateOf(analyticsConsent.values + analyticsLegInt.values)) {
            true -> EPrivacyConsentState.ACCEPTED
            false -> EPrivacyConsentState.REJECTED
            null -> EPrivacyConsentState.PARTIAL
        }

    /** All true, all false (also none), or mixed (null). */
    private fun stateOf(values: Collection<Boolean>): Boolean? = if (values.isEmpty()) false else values.and()

    /**
     * By their types, analyticsUserConsentState carries the stored GDPR state, agreementData the
     * stored ePrivacy state and purposeList the stored AGAP state.
     */
    override suspend fun loadData(
        stringProvider: StringProvider,
        vendorList: VendorList,
        legalSections: List<BoolPartnerData>,
        legalItems: List<AgapPartner>,
        analyticsList: List<AnalyticsData>,
        analyticsUserConsentState: GdprConsentStateInfo,
        agreementData: EPrivacyConsentStateInfo,
        purposeList: AgapConsentStateInfo,
        preselectAnalytics: Boolean
    ) {
        isLoading = true
        // Clears first so that a reload never mixes partners or SDKs from a previous list.
        clear()
        this.vendorList = vendorList
        // The stored choice holds only for the vendor list version it was made on.
        info = analyticsUserConsentState.vendorListStateInfo?.takeIf { it.version == vendorList.version }?.duplicate()
            ?: if (preselectAnalytics) migrator.createFull(vendorList) else migrator.createEmpty(vendorList)
        this.legalSections = legalSections
        val storedBool = analyticsUserConsentState.adsPartnerListStateInfo?.boolPartnersConsent.orEmpty()
        // Each listed partner takes its stored choice, or preselectAnalytics when it has none;
        // stored entries for partners no longer listed are dropped. E.g. stored {A=false}, listed
        // A and B, preselect true gives A=false, B=true.
        legalSections.forEach { boolPartners.putConsent(it.name, storedBool[it.name] ?: preselectAnalytics) }
        this.legalItems = legalItems
        agapVersion = purposeList.version
        legalItems.forEach { agapPartners.putConsent(it.id, purposeList.agapPartnersConsent[it.id] ?: preselectAnalytics) }
        this.analyticsList = analyticsList
        val stored = agreementData.analyticsListStateInfo
        // selectedAnalytics and allAnalytics filter analyticsList, so it must be assigned just
        // above; SDKs fall back to preselectAnalytics like partners.
        selectedAnalytics.forEach { analyticsConsent[it] = stored.purposesConsent[it] ?: preselectAnalytics }
        allAnalytics.forEach { analyticsLegInt[it] = stored.legIntConsent[it] ?: preselectAnalytics }
        // The snapshot is taken after every map is filled, so hasChanges is false right after
        // loading. this.purposeList is needed because the parameter purposeList shadows the
        // property.
        loaded = Triple(gdprStatus, vendorsInfo, this.purposeList.analyticsListStateInfo)
        isLoading = false
    }

    /**
     * False when nothing is loaded; otherwise true when any of the three rebuilt states differs
     * from its snapshot.
     */
    override fun hasChanges(): Boolean = loaded?.let { (gdpr, agap, analytics) ->
        gdpr != gdprStatus || agap != vendorsInfo || analytics != purposeList.analyticsListStateInfo
    } ?: false

    /**
     * The lists legalSections, legalItems and analyticsList are kept; the next loadData overwrites
     * them.
     */
    override fun clear() {
        info = null
        vendorList = null
        loaded = null
        boolPartners.clear()
        agapPartners.clear()
        analyticsConsent.clear()
        analyticsLegInt.clear()
    }

    /**
     * A vendor keeps its consent only while one of its purposes is accepted; other and AGAP
     * partners only while every purpose is. [force] also grants what the purposes allow.
     */
    override fun recalculateVendorValues(force: Boolean) {
        // Writes straight into the loaded state's vendor bits.
        val vendors = state().vendors as MutableBitSet
        partnerRecords.forEach { vendor ->
            val allowed = vendor.purposes.map { tcfSettings[it.purposeId] }.and() != false
            // allowed is false only when and() over the vendor's purposes gives false, and a mixed
            // result passes. E.g. purpose 1 true and purpose 3 false: without force the vendor
            // keeps its bit, with force it becomes true.
            vendors.setBitValue(vendor.id, allowed && (force || vendors[vendor.id]))
        }
        // True only when there is at least one known purpose and all are accepted. It is passed
        // with force to both partner maps.
        val allPurposes = stateOf(purposeIds.map { tcfSettings[it] }) == true
        boolPartners.updateFromList(legalSections, { it.name }, allPurposes, force)
        agapPartners.updateFromList(legalItems, { it.id }, allPurposes, force)
    }

    override fun setPurposeEnabled(purposeId: Int, enabled: Boolean) =
        (state().legIntVendors as MutableBitSet).setBitValue(purposeId, enabled)

    override fun setPartnerConsent(partnerId: Int, consent: Boolean) =
        (state().vendors as MutableBitSet).setBitValue(partnerId, consent)

    /**
     * setAnalyticsEnabled writes the consent map and setAnalyticsConsent the legitimate-interest
     * map; an SDK missing from a map is added.
     */
    override fun setAnalyticsEnabled(analytics: AnalyticsData, enabled: Boolean) {
        analyticsConsent[analytics] = enabled
    }

    override fun setVendorConsentByName(vendorName: String, consent: Boolean) = boolPartners.putConsent(vendorName, consent)

    override fun setVendorConsent(vendorId: Int, hasConsent: Boolean) = agapPartners.putConsent(vendorId, hasConsent)

    override fun setAnalyticsConsent(analytics: AnalyticsData, hasConsent: Boolean) {
        analyticsLegInt[analytics] = hasConsent
    }
}
