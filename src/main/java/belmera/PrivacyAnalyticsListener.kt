/*
 * Callbacks that a privacy screen fires for user actions; it extends LinkTracker, and the nullable
 * vendorsUndefined flag is a three-way value.
 */
package belmera

import gdpr.LinkTracker

internal interface PrivacyAnalyticsListener : LinkTracker {
    fun onAcceptAll(vendorsUndefined: Boolean?)
    fun onPartnersAction(agreed: Boolean, vendorsUndefined: Boolean?)
    fun onLearnMore()
    fun onSaveAndExit(vendorsUndefined: Boolean?)
    fun onPreferencesAction(agreed: Boolean, vendorsUndefined: Boolean?)
}
