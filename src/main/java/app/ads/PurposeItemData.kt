/*
 * Pairs a vendor-list PurposeData with the row's expanded, selected and legitimate-interest flags
 * as one consent list item.
 */
package app.ads

import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import com.google.android.gms.common.internal.Objects
import consent.analytics3.ConsentListItem
import consent.analytics3.ExpandableItem

data class PurposeItemData(
    override var isExpanded: Boolean = false,
    var isSelected: Boolean = false,
    val legIntAvailable: Boolean = false,
    var legIntSelected: Boolean = false,
    val purposeData: PurposeData
) : ConsentListItem(3), ExpandableItem {
    /**
     * Computed once at construction from value and purposeId, so later changes to the var flags
     * never alter getItemId. Because it is declared in the body, it takes no part in the data
     * class's equals, hashCode or copy parameters.
     */
    private val cachedHash = Objects.hashCode(value, purposeData.purposeId)

    override fun getItemId(): Int {
        return cachedHash
    }
}
