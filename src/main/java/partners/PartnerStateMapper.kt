package partners

/**
 * Builds consent state from boolean partner lists, with every partner denied, every partner
 * granted, or values carried over by name from an earlier state.
 */
interface PartnerStateMapper {
    fun createWithoutConsent(boolPartnerList: List<AdsBoolPartnerData>): AdsPartnerListStateInfo
    fun createWithConsent(boolPartnerList: List<AdsBoolPartnerData>): AdsPartnerListStateInfo
    fun updateState(
        oldAdsPartnerListStateInfo: AdsPartnerListStateInfo,
        newBoolPartnerList: List<AdsBoolPartnerData>
    ): AdsPartnerListStateInfo
}
