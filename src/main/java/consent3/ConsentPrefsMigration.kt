/*
 * Moves consent settings from an old named preferences file into ConsentComponent's typed
 * settings. migrate reads each old key only if it is present. It converts the raw value into the
 * new enum or field and writes it there. Absent keys leave the new setting untouched. After
 * copying, it removes two IAB keys from the default preferences and flags consent as needing sync.
 */
package consent3

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.consent5.ConsentState
import app.ext.getDefaultPreferences
import app.gdpr.ConsentStatus
import app.privacy.CcpaConsent
import app.sync.RegionCode
import app.sync.SyncMode
import consent.ConsentModule
import consent2.ConsentComponent
import migration.PrefsMigration

internal class ConsentPrefsMigration(
    private val context: Context,
    private val settingsRouter: ConsentComponent
) : PrefsMigration(context, ConsentModule) {

    private val prefsName = "com.lorrafen.consent.CONSENT_SETTINGS"

    override fun getOldPrefsName(): String {
        return prefsName
    }

    override fun migrate(oldPrefs: SharedPreferences) {
        val newPrefs = context.getDefaultPreferences()

        oldPrefs.boolOrNull("gdpr_passed")?.let {
            settingsRouter.consentData.gdprPassed.set(it)
        }

        oldPrefs.boolOrNull("limit_ad_tracking")?.let {
            settingsRouter.latConsent.limitAdTracking.set(value = it)
        }

        oldPrefs.intOrNull("gdpr_state")?.let {
            // Old codes: 0 is OTHER, 1 is EU and 2 is US_CA. Any other number, such as 5, becomes
            // UNKNOWN.
            val region = when (it) {
                0 -> RegionCode.OTHER
                1 -> RegionCode.EU
                2 -> RegionCode.US_CA; else -> RegionCode.UNKNOWN
            }
            settingsRouter.applies.region.set(value = region)
        }

        oldPrefs.stringOrNull("gdpr_detection")?.let {
            // Only the exact string no_response maps to MANUAL; any other stored value maps to
            // SERVER.
            settingsRouter.applies.detectionMode.set(
                value = if (it == "no_response") SyncMode.MANUAL else SyncMode.SERVER
            )
        }

        // Only 1 counts as ACCEPTED; every other code, such as 0 or -1, becomes UNKNOWN.
        oldPrefs.intOrNull("consent_easy_state")?.let {
            settingsRouter.easyConsent.state.set(
                value = if (it == 1) ConsentState.ACCEPTED else ConsentState.UNKNOWN
            )
        }

        // One old timestamp fills both date and lastModifiedDate, so they start equal. The CCPA
        // and GDPR dates below do the same.
        oldPrefs.longOrNull("consent_easy_date")?.let {
            settingsRouter.easyConsent.date
                .set(value = it)
            settingsRouter.easyConsent.lastModifiedDate.set(value = it)
        }

        // The flag is inverted: true stores REJECTED and false stores ACCEPTED.
        oldPrefs.boolOrNull("do_not_sell_option")?.let {
            settingsRouter.ccpaConsent.state.set(
                value = if (it) CcpaConsent.REJECTED else CcpaConsent.ACCEPTED
            )
        }

        oldPrefs.longOrNull("ccpa_date")?.let {
            settingsRouter.ccpaConsent.date
                .set(value = it)
            settingsRouter.ccpaConsent.lastModifiedDate.set(value = it)
        }

        oldPrefs.intOrNull("consent_ads_state")?.let {
            // Here -1 maps to REJECTED, 1 to ACCEPTED, and 0 or anything else to UNKNOWN.
            settingsRouter.gdprConsent.state.set(
                value = when (it) {
                    -1 -> ConsentStatus.REJECTED
                    1 -> ConsentStatus.ACCEPTED
                    else -> ConsentStatus.UNKNOWN
                }
            )
        }

        oldPrefs.longOrNull("consent_ads_date")?.let {
            settingsRouter.gdprConsent.date
                .set(value = it)
            settingsRouter.gdprConsent.lastModifiedDate.set(value = it)
        }

        // These keys are removed from the default preferences, not from the old file. The androidx
        // edit call applies asynchronously by default.
        newPrefs.edit {
            remove("IABConsent_SubjectToGDPR")
            remove("IABConsent_ConsentString")
        }

        // Set after all values are written, so the next sync sees the migrated state.
        settingsRouter.syncConsent.needsSync
            .set(value = true)
    }
}
