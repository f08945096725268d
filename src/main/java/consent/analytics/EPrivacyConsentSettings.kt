/*
 * ePrivacy consent settings that add two preferences mapping each analytics entry to a Boolean:
 * one for partner consent and one for legitimate interest.
 */
package consent.analytics

import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import consent.analytics4.AnalyticsSettings
import consent.settings.ConsentSettings
import com.f2prateek.rx.preferences2.Preference as Pref

internal interface EPrivacyConsentSettings : ConsentSettings<EPrivacyConsentState>, AnalyticsSettings {

    val analyticsPartnerLegIntConsent: Pref<Map<AnalyticsData, Boolean>>

    val analyticsPartnerConsent: Pref<Map<AnalyticsData, Boolean>>

}
