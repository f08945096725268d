/*
 * Holds a parsed global vendor list: its versions, language, purpose catalogues, stacks and
 * vendors.
 */
package consent.vendorlist

import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData

/**
 * Global Vendor List that contains information about vendors.
 */
internal data class VendorListData(
    val specificationVersion: Int,
    val version: Int,
    val language: String,
    val purposes: List<PurposeData>,
    val specialPurposes: List<PurposeData>,
    val features: List<PurposeData>,
    val stacks: List<StackData>,
    val vendors: List<VendorData>,
)
/**
 * VendorList is only another name for VendorListData, so the two are interchangeable.
 */
internal typealias VendorList = VendorListData
