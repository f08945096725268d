/*
 * Header row of view type 1 with a nullable selection and checkbox title.
 */
package consent.partner.ui

import androidx.annotation.StringRes
import consent.analytics3.ConsentListItem

data class PartnerHeaderData(
    var isSelected: Boolean?,
    @StringRes val checkboxTitleId: Int
) : ConsentListItem(1)
