package consent.partner.ui

import consent.analytics3.ConsentListItem
import java.util.Objects
import partners.BoolPartnerData

data class OtherPartnerData(
    override var isExpanded: Boolean,
    override var isSelected: Boolean,
    val isSelectable: Boolean,
    val adsPartnerData: BoolPartnerData,
) : ConsentListItem(type = 5), PartnerItem {
    // Computed once at creation from the item type and the partner.
    private val hash = Objects.hash(type, adsPartnerData.name)
    /**
     * Keyed by partner name, so two partners sharing a name get the same itemId.
     */
    override val itemId: Int get() = hash
}
