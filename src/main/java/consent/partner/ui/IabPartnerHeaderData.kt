/*
 * Header row of view type 2 with title and description resource ids.
 */
package consent.partner.ui

import androidx.annotation.StringRes
import consent.analytics3.ConsentListItem

data class IabPartnerHeaderData(
    @StringRes val descriptionId: Int,
    @StringRes val titleId: Int
) : ConsentListItem(2)
