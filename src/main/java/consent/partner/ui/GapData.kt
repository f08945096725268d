package consent.partner.ui

import consent.analytics3.ConsentListItem

/**
 * Represents an empty gap of the given height.
 */
data class GapData(
    val height: Int
) : ConsentListItem(8)
