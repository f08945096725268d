/*
 * Header row of view type 4 with title and description resource ids and a tag.
 */
package consent.partner.ui

import androidx.annotation.StringRes
import consent.analytics3.ConsentListItem

data class OtherPartnerHeaderData(
    @StringRes val titleId: Int,
    @StringRes val descriptionId: Int,
    val tag: String
) : ConsentListItem(4)
