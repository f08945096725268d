package consent.partner.ui

import consent.analytics3.ConsentListItem
import java.util.Objects
import partners.BoolPartnerData

data class OtherPartnerData(
    override var isExpanded: Boolean,
    override var isSelected: Boolean,
    val isSelectable: Boolean,
    val adsPartnerData: BoolPartnerData,
) : ConsentListItem(5), PartnerItem {
    // Computed once at creation from the item type and the partner.
    private val hash = Objects.hash(viewType, adsPartnerData.name)
    /**
     * Keyed by partner name, so two partners sharing a name get the same itemId.
     */
    override fun getItemId(): Int = hash
}
