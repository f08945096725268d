/*
 * An expandable row wrapping one PurposeData; its item id is hashed once from the inherited value
 * and the purpose id, so it stays fixed as isExpanded changes.
 */
package app.ads

import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import com.google.android.gms.common.internal.Objects
import consent.analytics3.ConsentListItem
import consent.analytics3.ExpandableItem

data class FeatureItemData(
    override var isExpanded: Boolean,
    val featureData: PurposeData
) : ConsentListItem(6), ExpandableItem {

    private val hash = Objects.hashCode(value, featureData.purposeId)
    override fun getItemId(): Int = hash
}
