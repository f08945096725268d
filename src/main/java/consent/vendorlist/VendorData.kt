package consent.vendorlist

import com.lorrafen.consent2.agreement.gdpr.vendorlist.DataCategoryData
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData

/**
 * isActiveVendor needs a null deletedTimestamp and at least one entry in purposes, legIntPurposes,
 * specialPurposes or features. Only purposes ids are checked against allIds, and only
 * legIntPurposes ids are checked against legIntAllowedIds.
 */
internal data class VendorData(
    val id: Int,
    val name: String,
    val purposes: List<PurposeData>,
    val specialPurposes: List<PurposeData>,
    val features: List<PurposeData>,
    val legIntPurposes: List<PurposeData>,
    val flexiblePurposes: List<PurposeData>,
    val dataCategories: List<DataCategoryData>,
    val storageRetention: Long?,
    /**
     * Link to the vendor's privacy policy.
     */
    val policyUrl: String,
    /**
     * Link to the vendor's legitimate interest claim.
     */
    val legIntClaimUrl: String,
    /**
     * Is null if the vendor wasn't deleted.
     * Otherwise the time when the vendor was deleted.
     */
    val deletedTimestamp: Long?,
) {
    /**
     * The vendor is active in the following cases:
     * - It still exists.
     * - It has purposes.
     * - All its purposes are known ids and all its legitimate interest purposes are allowed ones.
     */
    val isActiveVendor: Boolean
        get() =
            deletedTimestamp == null
                    && (purposes.isNotEmpty() || legIntPurposes.isNotEmpty() || specialPurposes.isNotEmpty() || features.isNotEmpty())
                    && purposes.none { it.purposeId !in allIds }
                    && legIntPurposes.none { it.purposeId !in legIntAllowedIds }
}
