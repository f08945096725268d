package partners

import io.reactivex.rxjava3.core.Maybe

/**
 * Supplies the boolean and IAB partner lists plus a Maybe that signals partner list updates.
 */
interface PartnerListSource {
    val boolPartners: List<AdsBoolPartnerData>
    val iabPartners: List<AdsIabPartnerData>

    fun observeUpdates(): Maybe<Unit>
}
