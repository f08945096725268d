/*
 * Declares how the purposes screen derives its feature, purpose and special-purpose rows from a
 * VendorList; the latter two also read the cached list state and an expanded flag.
 */
package app.ads

import consent.analytics3.AnalyticsListState
import consent.analytics3.ConsentListItem
import consent.vendorlist.VendorList

internal interface UiConfig {
    fun getFeatureItems(vendorList: VendorList): List<FeatureItemData>

    fun buildPurposeItems(
            vendorList: VendorList,
            cache: AnalyticsListState,
            expanded: Boolean
    ): List<ConsentListItem>

    fun buildSpecialItems(
            vendorList: VendorList,
            cache: AnalyticsListState,
            expanded: Boolean
    ): List<ConsentListItem>
}
