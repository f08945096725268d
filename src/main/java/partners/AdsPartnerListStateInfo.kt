package partners

/**
 * Maps each bool partner's current name to its consent flag.
 */
data class AdsPartnerListStateInfo(
    val boolPartnersConsent: Map<String, Boolean>,
) {

    /**
     * Returns a state holding its own copy of the consent map.
     */
    fun deepCopy(): AdsPartnerListStateInfo {
        return copy(boolPartnersConsent = boolPartnersConsent.toMap())
    }
}
typealias PartnerListState = AdsPartnerListStateInfo
