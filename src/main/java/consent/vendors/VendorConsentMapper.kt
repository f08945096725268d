/*
 * Produces a partner-name-to-consent map from the IAB partner list, the vendor list and the stored
 * consent state. Partners whose vendorId has no match in the vendor list are dropped. If two
 * partners share a name, toMap keeps the later entry.
 */
package consent.vendors

import consent.vendorlist.VendorList
import consent.vendorlist.VendorListStateInfo
import partners.IabPartnerData

internal object VendorConsentMapper {

    fun computeConsents(
        iabPartnerList: List<IabPartnerData>,
        vendorListData: VendorList,
        vendorListStateInfo: VendorListStateInfo
    ): Map<String, Boolean> {

        return iabPartnerList.mapNotNull { partnerData ->
            vendorListData.vendors.find { it.id == partnerData.vendorId }
                ?.let { vendor ->
                    val resolvedConsent =
                        resolveConsent(
                            consent = vendorListStateInfo.vendors[partnerData.vendorId],
                            legIntConsent = vendorListStateInfo.legIntVendors[partnerData.vendorId],
                            legIntPurposeCount = vendor.legIntPurposes.count()
                        )
                    partnerData.name to resolvedConsent
                }
        }.toMap()
    }

    /**
     * Explicit consent is required. A vendor with no legitimate-interest purposes needs nothing
     * more, and otherwise the legitimate-interest flag decides. Example: consent true, two
     * legIntPurposes, legIntConsent false gives false; the same vendor with zero legIntPurposes
     * gives true.
     */
    private fun resolveConsent(
        consent: Boolean,
        legIntConsent: Boolean,
        legIntPurposeCount: Int
    ): Boolean = when {
        !consent -> false
        legIntPurposeCount == 0 -> true
        else -> legIntConsent
    }
}
