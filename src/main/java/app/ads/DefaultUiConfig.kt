/*
 * Turns a VendorList and the current AnalyticsListState into the rows of the ad-preferences
 * purposes screen. Features and special purposes are picked only by fixed id sets from the
 * vendorlist package, while purpose rows also read per-purpose settings and consent state from the
 * cache. Each builder returns a new list and leaves its inputs unchanged.
 */
package app.ads

import consent.analytics3.AnalyticsListState
import consent.analytics3.ConsentListItem
import consent.vendorlist.consentOnlyIds
import consent.vendorlist.flexibleIds
import consent.vendorlist.legIntAllowedIds
import consent.vendorlist.VendorList
import cyvotra.and

internal class DefaultUiConfig : UiConfig {

    /**
     * Keeps only features whose purposeId is in flexibleIds and wraps each one as a collapsed
     * item; the result is empty if none match.
     */
    override fun getFeatureItems(vendorList: VendorList): List<FeatureItemData> =
            vendorList.features
                    .filter { flexibleIds.contains(it.purposeId) }
                    .map { FeatureItemData(false, it) }

    /**
     * Yields at most two items in a fixed order: the purpose with id 1, then the stack with id 42
     * as a group. Either one is left out when the vendor list does not contain it.
     */
    override fun buildPurposeItems(vendorList: VendorList, cache: AnalyticsListState, expanded: Boolean) : List<ConsentListItem> {
        val items = ArrayList<ConsentListItem>()

        vendorList.purposes.find { it.purposeId == 1 }?.let { purpose ->
            val legitimateInterestAllowed = legIntAllowedIds.contains(purpose.purposeId)
            PurposeItemData(
                    expanded && legitimateInterestAllowed,
                    cache.tcfSettings[purpose.purposeId],
                    legitimateInterestAllowed,
                    purposeData = purpose)
                    .let(items::add)
        }

        vendorList.stacks
                .find { it.id == 42 }
                ?.let { stack ->
                    val checked = stack.purposes.map { cache.tcfSettings[it.purposeId] }.and()
                    val stackPurposes = stack.purposes
                            .filter { cache.enabledVendorIds.contains(it.purposeId) }
                            .map {
                                val legitimateInterestAllowed = legIntAllowedIds.contains(it.purposeId)
                                PurposeItemData(
                                        expanded && legitimateInterestAllowed,
                                        cache.tcfSettings[it.purposeId], legitimateInterestAllowed,
                                        cache.tcfConsentState[it.purposeId], it)
                            }
                    PurposeGroupItemData(expanded, checked, stack.id,
                            stack.name, stack.description, stackPurposes)
                            .let(items::add)
                }

        return items
    }

    override fun buildSpecialItems(vendorList: VendorList, cache: AnalyticsListState, expanded: Boolean) : List<ConsentListItem> {
        val items = ArrayList<ConsentListItem>()

        // Ignores cache and expanded: each special purpose in consentOnlyIds becomes a collapsed
        // item, in vendor-list order.
        val specialPurposes = vendorList.specialPurposes.filter { it.purposeId in consentOnlyIds }
        specialPurposes.forEach { specialPurpose ->
            items.add(SpecialPurposeItemData(false, specialPurpose.purposeId, specialPurpose.name,
                    specialPurpose.description, specialPurpose))
        }

        return items
    }
}
