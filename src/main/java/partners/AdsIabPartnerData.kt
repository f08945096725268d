/*
 * Pairs an ad partner's name with its numeric vendor id, with a shorter alias.
 */
package partners

data class AdsIabPartnerData(
    val name: String,
    val vendorId: Int
)
typealias IabPartnerData = AdsIabPartnerData
