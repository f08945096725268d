package consent8

/**
 * Class holding info about current agap consent state:
 * partners consent map and partner list version
 */
internal data class AgapConsentStateInfo(
    val agapPartnersConsent: Map<Int, Boolean>,
    val version: Int
) {
    /**
     * Creates a copy of [AgapConsentStateInfo] instance with its own consent map
     */
    fun normalized(): AgapConsentStateInfo {
        // toMap gives a separate map, so later edits to a mutable source map don't reach this
        // copy.
        return copy(
            agapPartnersConsent = agapPartnersConsent.toMap()
        )
    }
}
