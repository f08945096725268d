/*
 * Declares the contract for the state behind an analytics, vendor and purpose consent list. The
 * suspending loadData takes a vendor list, partner and analytics entries, stored consent info and
 * a preselect flag. The read-only properties then expose that state as bit sets, id sets and
 * per-item consent maps. The setters change one choice at a time, and hasChanges reports whether
 * those choices now differ from what loadData loaded.
 */
package consent.analytics3

import app.consent.util.MutableBitSet
import app.consent.util.ReadOnlyBitSet
import app.gdpr.ConsentStatus
import app.gdpr.GdprConsentStateInfo
import app.strings.StringProvider
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import consent.analytics.EPrivacyConsentState
import consent.analytics.EPrivacyConsentStateInfo
import consent.vendorlist.VendorData
import consent.vendorlist.VendorList
import consent8.AgapConsentStateInfo
import consent8.ConsentState
import partners.BoolPartnerData
import vendors.AgapPartner

internal interface AnalyticsListState {
    val tcfSettings: MutableBitSet
    val enabledVendorIds: Set<Int>
    val purposeIds: Set<Int>
    val vendorIds: Set<Int>
    val consentStatus: EPrivacyConsentState
    val gdprSettings: VendorList
    val iabConfig: ConsentState
    val consentManager: ReadOnlyBitSet
    val consentPreferences: ReadOnlyBitSet
    val purposeList: EPrivacyConsentStateInfo
    val analyticsList: List<AnalyticsData>
    val vendorsInfo: AgapConsentStateInfo
    val legalItems: List<AgapPartner>
    val vendorStates: Map<Int, Boolean>
    val partnerRecords: List<VendorData>
    val legalSections: List<BoolPartnerData>
    val vendorNames: Map<String, Boolean>
    val tcfConsentState: MutableBitSet
    val isGdpr: Boolean
    val analyticsUserConsentState: Map<AnalyticsData, Boolean>
    val analyticsStates: Map<AnalyticsData, Boolean>
    val allAnalytics: Set<AnalyticsData>
    val agreementData: ConsentStatus
    val gdprStatus: GdprConsentStateInfo
    val selectedAnalytics: Set<AnalyticsData>
    val isInitialized: Boolean
    val isVendorListLoaded: Boolean
    val isLoading: Boolean

    /**
     * Must be called from a coroutine or another suspend function. The parameter types do not
     * always match the properties of the same name, so pass arguments by type, not by name.
     */
    suspend fun loadData(
        stringProvider: StringProvider,
        vendorList: VendorList,
        legalSections: List<BoolPartnerData>,
        legalItems: List<AgapPartner>,
        analyticsList: List<AnalyticsData>,
        analyticsUserConsentState: GdprConsentStateInfo,
        agreementData: EPrivacyConsentStateInfo,
        purposeList: AgapConsentStateInfo,
        preselectAnalytics: Boolean
    )

    fun clear()
    /** Whether a choice differs from the state loaded by loadData. */
    fun hasChanges(): Boolean
    /**
     * Calls that omit force pass false.
     */
    fun recalculateVendorValues(force: Boolean = false)
    /**
     * Each setter changes one choice: by purpose id, partner id, analytics entry, vendor name or
     * vendor id.
     */
    fun setPurposeEnabled(purposeId: Int, enabled: Boolean)
    fun setPartnerConsent(partnerId: Int, consent: Boolean)
    fun setAnalyticsEnabled(analytics: AnalyticsData, enabled: Boolean)
    fun setVendorConsentByName(vendorName: String, consent: Boolean)
    fun setVendorConsent(vendorId: Int, hasConsent: Boolean)
    fun setAnalyticsConsent(analytics: AnalyticsData, hasConsent: Boolean)
}
