/*
 * Turns boolean partner lists into consent maps keyed by partner name: all denied, all granted, or
 * carried over from a previous state.
 */
package partners

object DefaultPartnerStateMapper : PartnerStateMapper {

    /**
     * associate keeps the last entry for a repeated name, so duplicate names collapse into one
     * key.
     */
    private fun buildState(
        boolPartnerList: List<AdsBoolPartnerData>,
        consent: Boolean
    ): AdsPartnerListStateInfo {
        return AdsPartnerListStateInfo(
            boolPartnersConsent = boolPartnerList.associate { partner ->
                partner.name to consent
            }
        )
    }

    override fun createWithoutConsent(boolPartnerList: List<AdsBoolPartnerData>): AdsPartnerListStateInfo {
        return buildState(
            boolPartnerList = boolPartnerList,
            consent = false
        )
    }

    override fun createWithConsent(boolPartnerList: List<AdsBoolPartnerData>): AdsPartnerListStateInfo {
        return buildState(
            boolPartnerList = boolPartnerList,
            consent = true
        )
    }

    /**
     * Partners missing from the new list are dropped, a match on the current name wins over former
     * names, and no match gives false. Example: old {"x" to true} and a new partner "y" with
     * oldNames {"x"} give {"y" to true}.
     */
    override fun updateState(
        oldAdsPartnerListStateInfo: AdsPartnerListStateInfo,
        newBoolPartnerList: List<AdsBoolPartnerData>
    ): AdsPartnerListStateInfo {
        val oldPartners = oldAdsPartnerListStateInfo.boolPartnersConsent

        return AdsPartnerListStateInfo(
            boolPartnersConsent = newBoolPartnerList.associate { newPartner ->
                // Falls back to the consent stored under one of the partner's former names
                val consent = oldPartners[newPartner.name] ?: newPartner.oldNames
                    .intersect(oldPartners.keys)
                    .firstOrNull()
                    ?.let(oldPartners::get) ?: false

                newPartner.name to consent
            }
        )
    }
}
