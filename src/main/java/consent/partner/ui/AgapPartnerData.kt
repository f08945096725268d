/*
 * A selectable, expandable AGAP partner list row whose item id is hashed once, at construction,
 * from viewType and the partner's id.
 */
package consent.partner.ui

import consent.analytics3.ConsentListItem
import java.util.Objects
import vendors.AgapPartner

/**
 * Represents a partner from the AGAP list.
 */
internal data class AgapPartnerData(
    override var isExpanded: Boolean,
    override var isSelected: Boolean,
    val isSelectable: Boolean,
    val agapPartner: AgapPartner
) : ConsentListItem(9), PartnerItem {

    /**
     * Because the hash is fixed when the row is created, toggling isExpanded or isSelected never
     * changes the id that getItemId returns.
     */
    private val partnerHash = Objects.hash(viewType, agapPartner.id)

    override fun getItemId(): Int = partnerHash
}
