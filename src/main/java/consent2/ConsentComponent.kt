/*
 * Exposes a set of consent and privacy setting stores through one interface, each property typed
 * by the settings contract it serves. Callers read a store from here instead of building it, so
 * every consumer shares whatever instances the implementation holds.
 */
package consent2

import app.consent5.ConsentStore
import app.gdpr.GdprSettings
import app.privacy.CcpaPreferenceStore
import app.sync.PrivacyPreferences
import consent.analytics.EPrivacyConsentSettings
import consent.analytics4.AnalyticsSettings
import consent.vendorlist.ConsentConfig
import consent4.ShouldSyncProvider
import consent6.PrivacyPrefs
import consent8.AgapConsentSettings as ConsentSettings
import lat.LatPreferenceSource
import partners.AdsSettings

internal interface ConsentComponent {
    val syncConsent: ShouldSyncProvider
    val gdprConsent: GdprSettings
    val consentState: ConsentConfig
    val latConsent: LatPreferenceSource
    val easyConsent: ConsentStore
    val privacyConsent: EPrivacyConsentSettings
    val consentData: PrivacyPrefs
    val gdprConsentSource: AdsSettings
    val adsConsent: AnalyticsSettings
    val ccpaConsent: CcpaPreferenceStore
    val applies: PrivacyPreferences
    val agapConsent: ConsentSettings
}
