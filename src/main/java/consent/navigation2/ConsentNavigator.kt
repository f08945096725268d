/*
 * Wraps a ConsentRouter and turns consent-screen actions into single router calls, such as closing
 * the consent navigation group, opening a browser link or showing purpose details.
 */
package consent.navigation2

import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import consent.navigation.ConsentRouter
import consent.navigation.NavigationGroup
import navigation.NavigatorHolder

internal class ConsentNavigator(
    navigator: ConsentRouter,
) : NavigatorHolder<ConsentRouter>(navigator) {

    fun close() {
        navigator.closeGroup(NavigationGroup.CONSENT)
    }

    fun openLink(title: String, url: String) {
        navigator.openBrowser(title, url)
    }

    /**
     * Back navigation does not pop a stack; it opens the partners screen on the router.
     */
    fun goBack() {
        navigator.openPartners()
    }

    fun showPurposeDetails(purposeData: PurposeData) {
        navigator.openPurposeDetails(purposeData)
    }
}
