/*
 * Builds every consent store on one shared preference file, each under its own key tag so stores
 * do not collide on key names. Several stores also receive the default preferences and a Gson
 * instance. Some properties are views over others: consentState and gdprConsentSource return the
 * GDPR store and adsConsent returns the ePrivacy store, so those pairs share state.
 */
package consent2

import android.content.Context
import app.consent5.ConsentStore
import app.consent5.PrefsConsentStore
import app.ext.defaultPrefs
import app.ext.prefs
import app.gdpr.PrefsGdprSettings
import app.privacy.CcpaPreferenceStore
import app.privacy.CcpaPreferenceStoreImpl
import app.sync.PrefsPrivacyPreferences
import app.sync.PrivacyPreferences
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson
import consent.analytics.EPrivacyConsentSettings
import consent.analytics.EPrivacyConsentSettingsImpl
import consent.analytics4.AnalyticsSettings
import consent.vendorlist.ConsentConfig
import consent4.ShouldSyncPrefs
import consent4.ShouldSyncProvider
import consent6.PrivacyPrefs
import consent6.PrivacyPrefsImpl
import consent8.AgapConsentSettings as ConsentSettings
import consent8.PrefsAgapConsentSettings as PrefsConsentSettings
import lat.LatPreferenceSource
import lat.LatPreferenceSourceImpl
import partners.AdsSettings

internal class ConsentComponentImpl(
    context: Context,
    gson: Gson
) : ConsentComponent {

    /**
     * All stores share this file, and only the TaggedPrefs prefix keeps them apart, e.g. key x
     * under tag "lat" is stored as lat_x.
     */
    private val settingsPrefs = RxSharedPreferences.create(context.prefs("com.lorrafen.consent.CONSENT_SETTINGS_V2"))
    private val defaultPrefs = RxSharedPreferences.create(context.defaultPrefs())

    /**
     * Held privately and exposed through getters below under other property types.
     */
    private val consent = PrivacyPrefsImpl(TaggedPrefs("consent", settingsPrefs))
    private val lat = LatPreferenceSourceImpl(TaggedPrefs("lat", settingsPrefs))

    override val applies: PrivacyPreferences =
        PrefsPrivacyPreferences(TaggedPrefs("applies", settingsPrefs))

    override val easyConsent: ConsentStore =
        PrefsConsentStore(TaggedPrefs("easyConsent", settingsPrefs))

    /**
     * Declared with the concrete type so consentState can return it as ConsentConfig.
     */
    override val gdprConsent: PrefsGdprSettings =
        PrefsGdprSettings(TaggedPrefs("gdprConsent", settingsPrefs), defaultPrefs, gson)

    override val ccpaConsent: CcpaPreferenceStore =
        CcpaPreferenceStoreImpl(TaggedPrefs("ccpaConsent", settingsPrefs), defaultPrefs)

    override val privacyConsent: EPrivacyConsentSettings =
        EPrivacyConsentSettingsImpl(TaggedPrefs("privacyConsent", settingsPrefs), gson)

    override val agapConsent: ConsentSettings =
        PrefsConsentSettings(TaggedPrefs("agapConsent", settingsPrefs), defaultPrefs, gson)

    /**
     * The tag here is "sync", not the property name.
     */
    override val syncConsent: ShouldSyncProvider =
        ShouldSyncPrefs(TaggedPrefs("sync", settingsPrefs))

    override val consentState: ConsentConfig
        get() = gdprConsent

    override val latConsent: LatPreferenceSource
        get() = lat

    override val consentData: PrivacyPrefs
        get() = consent

    /**
     * Casts the GDPR store, which throws ClassCastException if it does not implement AdsSettings.
     */
    override val gdprConsentSource: AdsSettings
        get() = consentState as AdsSettings

    override val adsConsent: AnalyticsSettings
        get() = privacyConsent
}
