/*
 * Describes one vendor row of view type 3. Its item id hashes viewType with vendorId, so name and
 * hasConsent do not affect it.
 */
package ui

import com.google.android.gms.common.internal.Objects
import consent.analytics3.ConsentListItem

// 3 is the vendor card view type
data class PurposeLearnMoreVendorItemData(
    val vendorId: Int,
    val name: String,
    val hasConsent: Boolean? = null
) : ConsentListItem(3) {

    override fun getItemId(): Int = Objects.hashCode(viewType, vendorId)

}
