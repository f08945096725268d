/*
 * An analytics partner row that tracks two selections. The main selection is the inherited
 * isSelected. The legitimate-interest flag is private and read or changed only through its
 * accessor pair.
 */
package consent.partner.ui

import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import consent.analytics3.ConsentListItem
import java.util.Objects

/**
 * Represents an analytics partner with main and legitimate interest selection.
 */
data class AnalyticsPartnerData(
    override var isExpanded: Boolean,
    override var isSelected: Boolean,
    val isMainSelectable: Boolean,
    val isMainEnabled: Boolean,
    private var isLegIntSelected: Boolean,
    val analyticsData: AnalyticsData
) : ConsentListItem(7), PartnerItem {

    /**
     * The hash is taken once from viewType and analyticsData.analytics, so changing the selection
     * flags leaves the item id unchanged.
     */
    private val partnerHash = Objects.hash(viewType, analyticsData.analytics)

    override fun getItemId(): Int = partnerHash

    fun isLegIntSelected(): Boolean {
        return isLegIntSelected
    }

    fun setLegIntSelected(isLegIntSelected: Boolean) {
        this.isLegIntSelected = isLegIntSelected
    }
}
