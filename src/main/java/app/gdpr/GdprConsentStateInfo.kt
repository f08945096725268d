/*
 * Pairs the vendor list state with the partner list state; cloneDeep swaps each non-null part for
 * the result of its duplicate or deepCopy call and leaves null parts null.
 */
package app.gdpr

import consent.vendorlist.VendorListStateInfo
import partners.PartnerListState

data class GdprConsentStateInfo(
    val vendorListStateInfo: VendorListStateInfo? = null,
    val adsPartnerListStateInfo: PartnerListState? = null
) {

    fun cloneDeep(): GdprConsentStateInfo {
        val vendorListDeepCopy = vendorListStateInfo?.duplicate()
        val adsListDeepCopy = adsPartnerListStateInfo?.deepCopy()
        return copy(vendorListStateInfo = vendorListDeepCopy, adsPartnerListStateInfo = adsListDeepCopy)
    }


}
