/*
 * Contract for consent acceptance callbacks that also extends link tracking.
 */
package consent.actions

import gdpr.LinkTracker

internal interface ConsentActions : LinkTracker {
    fun acceptAdsConsent()
    fun acceptTerms()
}
