/*
 * Same shape as PurposeItemData, for a special purpose: an expandable consent list item carrying
 * its own id, title and description next to its PurposeData.
 */
package app.ads

import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import com.google.android.gms.common.internal.Objects
import consent.analytics3.ConsentListItem
import consent.analytics3.ExpandableItem

data class SpecialPurposeItemData(
    override var isExpanded: Boolean,
    val id: Int,
    val title: String,
    val description: String,
    val specialPurposeData: PurposeData
) : ConsentListItem(5), ExpandableItem {
    /**
     * Fixed at construction from value and id, so toggling isExpanded leaves getItemId unchanged.
     */
    private val cachedHash = Objects.hashCode(value, id)

    override fun getItemId(): Int {
        return cachedHash
    }
}
