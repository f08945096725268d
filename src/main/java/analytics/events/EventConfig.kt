/*
 * Delivery settings for an event; hasAdjustToken is false for a null or empty token.
 */
package analytics.events


interface EventConfig {
    val services: Set<String>?
    val adjustToken: String?
    val isGdprEvent: Boolean
    val isImmediate: Boolean
    val isMl: Boolean
    val hasAdjustToken: Boolean
        get() = !adjustToken.isNullOrEmpty()
}
