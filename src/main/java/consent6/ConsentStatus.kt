package consent6

/**
 * The consent handed to the ad networks: whether GDPR / CCPA apply, the IAB strings and which
 * networks (by AdNetwork value) may get personal data.
 */
data class ConsentStatus(
    val isGdprApplies: Boolean,
    val isCcpaApplies: Boolean,
    val tcfString: String?,
    val ccpaString: String?,
    private val networks: Map<String, Boolean> = emptyMap(),
    private val allowedByDefault: Boolean = !isGdprApplies
) {
    fun isNetworkAllowed(name: String): Boolean = networks[name] ?: allowedByDefault
}
