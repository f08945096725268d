/*
 * A list row that can expand and whose selection can change.
 */
package consent.partner.ui

import consent.analytics3.ExpandableItem

interface PartnerItem : ExpandableItem {
    var isSelected: Boolean
}
