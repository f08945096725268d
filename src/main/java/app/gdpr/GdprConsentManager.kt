/*
 * Declares the GDPR consent store that ConsentMigrator reads and writes. It holds the current
 * status through ConsentRepository, the vendor and ads partner list sources with their stored
 * state info, and one updateState call for writing them together.
 */
package app.gdpr

import consent.settings.ConsentRepository
import consent.vendorlist.VendorList
import consent.vendorlist.VendorListRepository2
import consent.vendorlist.VendorListStateInfo
import io.reactivex.Single
import partners.PartnerListSource
import partners.PartnerListState

internal interface GdprConsentManager : ConsentRepository<ConsentStatus> {

    val vendorListSource: VendorListRepository2

    val adsPartnerList: PartnerListSource

    val stateCode: Int

    val vendorCount: Int

    val requestState: GdprConsentStateInfo

    /**
     * Consents
     */
    val vendorConsents: Map<String, Boolean>

    val purposeConsents: Map<String, Boolean>

    /**
     * State
     */
    val stateFlow: Single<Pair<ConsentStatus, GdprConsentStateInfo>>
    val vendorListStateInfo: VendorListStateInfo?
    val adsPartnerListStateInfo: PartnerListState?
    fun setSource(source: String)

    fun reset()

    /**
     * Callers pass only the parts they derived; the others default to null, while newState is
     * always required.
     */
    fun updateState(
        newState: ConsentStatus,
        newVendorList: VendorList? = null,
        newVendorListStateInfo: VendorListStateInfo? = null,
        newAdsPartnerListStateInfo: PartnerListState? = null,
    )

    fun getLabel(): String
}
