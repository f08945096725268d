/*
 * Keeps a back stack of opened screen classes alongside a Navigator that performs the actual
 * transitions, and logs an impression each time a screen is shown. Each open method pushes its
 * screen onto the stack before showScreen hands the command to the Navigator, so the impression
 * logged is for the new top of the stack. goBack and closeGroup pop entries and emit on
 * closeEvents when the flow should end, and closeGroup uses groupOf to decide which screens belong
 * together.
 */
package consent.navigation

import android.content.Intent
import androidx.fragment.app.Fragment
import app.ads.AdPrefsFragment as AdsFragment
import app.consent.PageConfig
import consent.ui.ConsentFragment
import app.privacysettings.PrivacySettingsFragment
import app.web.BrowserFragment
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import com.lorrafen.consent2.ui.adpreferences.partners.PartnersFragment
import consent.ConsentModule
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.ArrayDeque
import kotlin.reflect.KClass
import navigation.ConsentScreenMode
import navigation.NavigationCommand
import navigation.Navigator
import ui.PurposeLearnMoreFragment

internal class ConsentNavigatorImpl(
    private val navigator: Navigator,
    private val logger: ImpressionLogger
) : ConsentNavigator {
    /**
     * The head of the deque is the visible screen. Every push here stores null as the second
     * element of the pair.
     */
    private val backStack = ArrayDeque<Pair<KClass<out Fragment>, Any?>>()

    /**
     * As a PublishSubject, it delivers only the close events emitted after a subscriber attaches.
     */
    override val closeEvents: Subject<Unit> = PublishSubject.create()

    /**
     * Logs for the stack top after navigating. openDeepLink pushes nothing, so there the
     * impression repeats for whichever screen is already on top, or is skipped if the stack is
     * empty.
     */
    private fun showScreen(command: NavigationCommand) {
        navigator.handle(command)
        backStack.peek()?.also {
            logImpression(it.first, it.second)
        }
    }

    /**
     * Unlisted classes such as PurposeLearnMoreFragment log a warning and yield null, which never
     * equals a requested group.
     */
    private fun groupOf(screen: KClass<out Fragment>): NavigationGroup? {
        return when (screen) {
            ConsentFragment::class,
            app.consent2.ConsentFragment::class,
            app.consent.ui2.ConsentFragment::class,
            AdsFragment::class,
            PartnersFragment::class -> {
                NavigationGroup.CONSENT
            }
            PrivacySettingsFragment::class -> {
                NavigationGroup.PRIVACY_SETTINGS
            }
            BrowserFragment::class -> {
                NavigationGroup.BROWSER
            }
            else -> {
                ConsentModule.instance.logWarning("[ConsentNavigator] consent group is not defined for class=$screen")
                null
            }
        }
    }

    /**
     * The args parameter is not read; the choice of log call depends only on the class.
     */
    private fun logImpression(screen: KClass<out Fragment>, args: Any?) {
        when (screen) {
            app.consent2.ConsentFragment::class -> logger.logTermsImpression()
            app.consent.ui2.ConsentFragment::class -> logger.logTermsOptionsImpression()
            ConsentFragment::class -> logger.logAdsImpression()
            // no impression is logged for these screens
            PrivacySettingsFragment::class -> {}
            BrowserFragment::class -> {}
            AdsFragment::class -> logger.logAdsPreferencesImpression()
            PartnersFragment::class -> logger.logAdsPartnersImpression()
            PurposeLearnMoreFragment::class -> logger.logAdsLearnMoreImpression()
            else -> {
                ConsentModule.instance.logWarning("[ConsentNavigator] fragment impression " +
                        "wasn't handled, class=$screen")
            }
        }
    }

    override fun openBrowser(title: String, url: String) {
        val command = NavigationCommand.OpenFragment(
            screen = BrowserFragment::class,
            args = BrowserFragment.newArguments(
                url = url,
                title = title
            )
        )
        backStack.push(command.screen to null)
        showScreen(command)
    }

    override fun openPage(page: PageConfig) {
        val fragment = when (page) {
            is PageConfig.ConsentAdsPage -> ConsentFragment::class
            // The ads page is matched by type, while the two terms pages are matched as singleton
            // values.
            PageConfig.TermsOptionsPage -> app.consent.ui2.ConsentFragment::class
            PageConfig.TermsPage -> app.consent2.ConsentFragment::class
        }
        val command = NavigationCommand.OpenFragment(
            screen = fragment
        )
        backStack.push(command.screen to null)
        showScreen(command)
    }

    override fun openAdvertisingPreferencesFragment(mode: ConsentScreenMode) {
        val command = NavigationCommand.OpenFragment(
            screen = AdsFragment::class,
            args = AdsFragment.createArgs(mode)
        )
        backStack.push(command.screen to null)
        showScreen(command)
    }

    override fun openPrivacySettings() {
        val command = NavigationCommand.OpenFragment(
            screen = PrivacySettingsFragment::class
        )
        backStack.push(command.screen to null)
        showScreen(command)
    }

    override fun clear() {
        backStack.clear()
    }

    /**
     * A single remaining screen is never popped: closeEvents fires, false is returned and the
     * stack is left unchanged. With two or more entries, the top is popped, Back is sent and the
     * impression of the newly exposed screen is logged.
     */
    override fun goBack(): Boolean {
        return if (backStack.size > 1) {
            backStack.pop()
            showScreen(NavigationCommand.Back)
            true
        } else {
            closeEvents.onNext(Unit)
            false
        }
    }

    /**
     * Nothing is pushed, so a later goBack pops the screen that was on top before the activity
     * opened.
     */
    override fun openDeepLink(intent: Intent) {
        showScreen(NavigationCommand.OpenActivity(intent))
    }

    // closes everything when all screens belong to the group, otherwise pops the group's screens from the top
    override fun closeGroup(closeGroup: NavigationGroup) {
        // all is true on an empty stack, so closing any group with no history clears nothing and
        // still emits a close event.
        val isAllGroupScreens = backStack.all {
            groupOf(it.first) == closeGroup
        }
        if (isAllGroupScreens) {
            backStack.clear()
            closeEvents.onNext(Unit)
        } else {
            // Example: with the stack Partners, Ads, Browser (top first) and closeGroup(CONSENT),
            // goBack pops Partners and then Ads, logging an impression each time. Then Browser's
            // BROWSER group ends the loop.
            while (!backStack.isEmpty()) {
                val currentGroup = backStack.peek()?.first?.let { groupOf(it) }
                if (currentGroup != closeGroup) {
                    break
                }
                if (!goBack()) {
                    break
                }
            }
        }
    }

    /**
     * This screen has no group. While it is on the stack, closeGroup cannot treat the stack as a
     * single group and stops popping when it reaches it.
     */
    override fun openPurposeDetails(purposeData: PurposeData) {
        val command = NavigationCommand.OpenFragment(
            screen = PurposeLearnMoreFragment::class,
            args = PurposeLearnMoreFragment.createArguments(purposeData)
        )
        backStack.push(command.screen to null)
        showScreen(command)
    }

    override fun openPartners() {
        val command = NavigationCommand.OpenFragment(
            screen = PartnersFragment::class
        )
        backStack.push(command.screen to null)
        showScreen(command)
    }
}
