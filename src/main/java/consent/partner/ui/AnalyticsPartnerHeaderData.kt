/*
 * A header row for the analytics section that holds title and description resources and a
 * read-only pending-restart flag.
 */
package consent.partner.ui

import androidx.annotation.StringRes
import consent.analytics3.ConsentListItem

/**
 * Analytics header data.
 */
data class AnalyticsPartnerHeaderData(
    @StringRes val titleId: Int,
    @StringRes val descriptionId: Int,
    private var pendingRestart: Boolean
) : ConsentListItem(6) {

    fun isPendingRestart(): Boolean = pendingRestart
}
