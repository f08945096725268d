/*
 * Builds each screen of the consent flow with its dependencies passed through constructors, so the
 * fragment manager can create and re-create them by class name alone. instantiate picks the screen
 * by its fully qualified class name and wires routers, view model factories and loggers taken from
 * the shared ConsentManager. Most screens get a lambda that builds their view model factory from
 * the fragment instance. The partners screen instead gets a finished factory. Names that match no
 * branch go to the default FragmentFactory path.
 */
package app.consent.ui

import adid.AdIdSource
import analytics3.EventTrackerImpl
import analytics4.EventConsumer
import android.app.ActivityManager
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.consent3.ConsentRouterImpl
import app.lanvitec.navigation.NavigationActionsImpl
import app.device.DeviceInfo
import app.privacysettings.PrivacySettingsFragment
import app.privacysettings.SetupViewModelFactory
import app.reset.ActivityManagerDataClearer
import app.web.BrowserFragment
import app.web.BrowserRouter
import app.ads.AdPrefsFragment
import app.ads.DefaultUiConfig
import app.ads.PurposesViewModelFactory
import com.lorrafen.consent2.ui.adpreferences.partners.PartnersFragment
import consent.actions.ConsentActionsImpl
import consent.navigation2.ConsentNavigator
import belmera.PrivacyAnalyticsReporter
import consent.analytics3.AnalyticsListState
import consent.animation.AnimationsHelper
import consent.partner.ui.PartnersViewModelFactory
import consent.ui.ConsentFragment
import consent.ui.ConsentViewModelFactory
import consent6.ConsentManager
import ui.PurposeLearnMoreFragment
import ui.PurposeLearnMoreViewModelFactory

/**
 * Fragments that the fragment manager re-creates are also built through instantiate with the same
 * class name, so each listed screen gets its dependencies again rather than needing a no-argument
 * constructor.
 */
internal class ConsentFragmentFactory(
    private val context: Context,
    private val activityManager: ActivityManager,
    private val consent: ConsentManager,
    private val analytics: EventConsumer,
    private val identification: AdIdSource,
    // The ad preferences' working copy, shared by the purposes, partners and learn-more screens.
    private val adPrefsCache: AnalyticsListState
) : FragmentFactory() {

    /**
     * Built once when the factory is constructed, so the purposes and partners view models log
     * through the same PrivacyAnalyticsReporter instance for as long as this factory lives.
     */
    private val adPrefsRepository = PrivacyAnalyticsReporter(
        consentInfoProvider = consent.getConsentParamsProvider(),
        analytics = analytics
    )

    /**
     * Comparing full class names keeps the three ConsentFragment classes apart, since they share a
     * simple name and differ only by package. Each call builds new router wrappers
     * (ConsentRouterImpl, BrowserRouter, NavigationActionsImpl, ConsentNavigator) around the same
     * consent.router. Screens therefore never share a wrapper, but they all drive one router.
     */
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        // The else branch hands the name and classLoader to the base FragmentFactory, which
        // creates the fragment by reflection and therefore needs a no-argument constructor.
        return when (className) {
            // Consent page 1
            ConsentFragment::class.java.name ->
                ConsentFragment { fragment ->
                    ConsentViewModelFactory(
                        fragment,
                        ConsentRouterImpl(consent.router),
                        consent.controller,
                        ConsentActionsImpl(consent.getConsentParamsProvider(), analytics),
                        consent.resourceProvider
                    )
                }

            // Consent page 2
            app.consent2.ConsentFragment::class.java.name ->
                app.consent2.ConsentFragment { fragment ->
                    app.consent2.ConsentViewModelFactory(
                        fragment,
                        ConsentRouterImpl(consent.router),
                        consent.controller,
                        ConsentActionsImpl(consent.getConsentParamsProvider(), analytics),
                        consent.resourceProvider
                    )
                }

            // Consent page 3
            app.consent.ui2.ConsentFragment::class.java.name ->
                app.consent.ui2.ConsentFragment { fragment ->
                    app.consent.ui2.ConsentViewModelFactory(
                        fragment,
                        ConsentRouterImpl(consent.router),
                        consent.controller,
                        ConsentActionsImpl(consent.getConsentParamsProvider(), analytics),
                        consent.resourceProvider
                    )
                }

            // Browser
            BrowserFragment::class.java.name ->
                BrowserFragment(
                    navigator = BrowserRouter(consent.router),
                    resourceProvider = consent.resourceProvider,
                    animationsHelper = AnimationsHelper(context)
                )

            // Settings
            PrivacySettingsFragment::class.java.name ->
                PrivacySettingsFragment(
                    viewModelFactoryProducer = { _ ->
                        SetupViewModelFactory(
                            context = context,
                            identification = identification,
                            consentManager = consent.controller,
                            openSupportAction = { consent.requestSupport() },
                            navigator = NavigationActionsImpl(consent.router),
                            logger = EventTrackerImpl(
                                analytics = analytics,
                                consentInfoProvider = consent.getConsentParamsProvider()
                            ),
                            appliesProvider = consent.appliesProvider,
                            resourceProvider = consent.resourceProvider,
                            applicationCleanupManager = ActivityManagerDataClearer(activityManager),
                            deviceInfo = DeviceInfo(context)
                        )
                    },
                    animationsHelper = AnimationsHelper(context)
                )

            // openMode is read from the fragment inside the lambda, so its value is taken only
            // when the fragment runs the lambda, not while instantiate is building the fragment.
            AdPrefsFragment::class.java.name ->
                AdPrefsFragment { fragment ->
                    PurposesViewModelFactory(
                        fragment,
                        consentManager = consent.controller,
                        latProvider = consent.latProvider,
                        navigator = ConsentNavigator(consent.router),
                        resourceProvider = consent.resourceProvider,
                        uiConfig = DefaultUiConfig(),
                        logger = adPrefsRepository,
                        adPrefsCache = adPrefsCache,
                        openMode = fragment.openMode
                    )
                }

            // Unlike the other view model factories, this one is built immediately inside
            // instantiate and has no access to the fragment. It shares adPrefsRepository as its
            // logger with the purposes screen.
            PartnersFragment::class.java.name ->
                PartnersFragment(
                    PartnersViewModelFactory(
                        navigator = ConsentNavigator(consent.router),
                        consentManager = consent.controller,
                        resourceProvider = consent.resourceProvider,
                        logger = adPrefsRepository,
                        adPrefsCache = adPrefsCache
                    )
                )

            // purposeData is taken from the fragment when the lambda runs. No logger is passed, so
            // this screen's view model gets only navigation, strings, the purpose data and the
            // shared cache.
            PurposeLearnMoreFragment::class.java.name ->
                PurposeLearnMoreFragment { fragment ->
                    PurposeLearnMoreViewModelFactory(
                        navigator = ConsentNavigator(consent.router),
                        resourceProvider = consent.resourceProvider,
                        purposeData = fragment.purposeData,
                        adPrefsCache = adPrefsCache
                    )
                }

            else -> super.instantiate(classLoader, className)
        }
    }
}
