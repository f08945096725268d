/*
 * Exposes one integer privacy frequency setting for consent configuration.
 */
package consent.config

internal interface PrivacyFrequencyProvider {
    val privacyFrequency: Int
}
