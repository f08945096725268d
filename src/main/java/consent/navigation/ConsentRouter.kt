/*
 * Declares the screen-opening, back and group-closing operations that the consent flow routes
 * through. Callers may omit the advertising-preferences mode, which then defaults to
 * ConsentScreenMode.DEFAULT.
 */
package consent.navigation

import android.content.Intent
import app.consent.PageConfig
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import navigation.ConsentScreenMode

internal interface ConsentRouter {

    fun openBrowser(title: String, url: String)

    fun openPage(page: PageConfig)

    fun openAdvertisingPreferencesFragment(mode: ConsentScreenMode = ConsentScreenMode.DEFAULT)

    fun goBack(): Boolean

    fun openDeepLink(intent: Intent)

    fun closeGroup(closeGroup: NavigationGroup)

    fun openPurposeDetails(purposeData: PurposeData)

    fun openPartners()

    fun openPrivacySettings()
}
