/*
 * One IAB vendor row of view type 3 in the consent partner list. It carries changeable expand,
 * selection and isLegIntSelected flags, along with the vendor data and a read-only
 * purposes-consent bit set.
 */
package consent.partner.ui

import consent.analytics3.ConsentListItem
import java.util.Objects
import app.consent.util.ReadOnlyBitSet
import consent.vendorlist.VendorData

internal data class IabPartnerData(
    override var isExpanded: Boolean,
    override var isSelected: Boolean,
    val isMainSelectable: Boolean,
    val isMainEnabled: Boolean,
    var isLegIntSelected: Boolean,
    val vendorData: VendorData,
    val purposesConsent: ReadOnlyBitSet
) : ConsentListItem(3), PartnerItem {
    // Computed once at creation from the item type and the vendor.
    private val hash = Objects.hash(viewType, vendorData.id)
    /**
     * The id depends only on view type and vendor id, so it stays stable when the flags change,
     * unlike the data-class hashCode.
     */
    override fun getItemId(): Int = hash
}
