/*
 * Builds the consent screens' fragments with their dependencies passed in through constructors,
 * choosing the branch by the requested fragment class name. The fragment manager also calls
 * instantiate with the class name when it recreates fragments, so each branch runs both for new
 * fragments and restored ones. Most branches hand the fragment a lambda that builds a view-model
 * factory from the shared ConsentComponent's storage, core, config and resource provider. Any
 * class name not matched falls through to the default FragmentFactory behaviour.
 */
package com.lorrafen.consent2.ui.consent

import android.app.ActivityManager
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import cb.AdPrefsLogger
import com.lorrafen.consent2.ui.adpreferences.partners.PartnersFragment
import com.lorrafen.consent2.ui.adpreferences.partners.PartnersViewModelFactory
import com.lorrafen.consent2.ui.adpreferences.purposelearnmore.PurposeLearnMoreFragment
import com.lorrafen.consent2.ui.adpreferences.purposelearnmore.PurposeLearnMoreViewModelFactory
import com.lorrafen.consent2.ui.adpreferences.purposes.PurposesFragment
import com.lorrafen.consent2.ui.adpreferences.purposes.PurposesRepository
import com.lorrafen.consent2.ui.adpreferences.purposes.PurposesViewModelFactory
import com.lorrafen.consent2.ui.browser.BrowserFragment
import com.lorrafen.consent2.ui.consentrequest.ads.ConsentAdsFragment
import com.lorrafen.consent2.ui.consentrequest.ads.ConsentAdsViewModelFactory
import com.lorrafen.consent2.ui.consentrequest.easy.ConsentEasyFragment
import com.lorrafen.consent2.ui.consentrequest.easy.ConsentEasyViewModelFactory
import com.lorrafen.consent2.ui.consentrequest.options.ConsentEasyOptionsFragment
import com.lorrafen.consent2.ui.consentrequest.options.ConsentEasyOptionsViewModelFactory
import com.lorrafen.consent2.ui.privacysettings.PrivacySettingsFragment
import com.lorrafen.consent2.ui.privacysettings.PrivacySettingsViewModelFactory
import db.PartnersNavigator
import hb.BrowserStorage
import ia.ConsentComponent
import jb.ConsentAnalytics
import kb.ConsentRepository
import lb.PrivacySettingsAnalytics
import mb.ActivityManagerProvider
import nb.PrivacySettingsStorage
import ob.ContextProvider
import rc.Identification
import t7.Analytics
import v8.AdPartners

internal class ConsentFragmentFactory(
    private val context: Context,
    private val activityManager: ActivityManager,
    private val consent: ConsentComponent,
    private val analytics: Analytics,
    private val identification: Identification
) : FragmentFactory() {

    /**
     * Built once per factory, with consent.config() read at construction, and shared by the
     * Purposes and Partners branches, whereas every other helper is created anew on each
     * instantiation.
     */
    private val adPrefsLogger = AdPrefsLogger(config = consent.config(), analytics = analytics)

    @Suppress("DEPRECATION")
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment = when (className) {
        // The fragment receives a lambda rather than a factory, so the view-model factory is built
        // only when the fragment invokes it; the argument the fragment passes becomes the
        // navigation handler, and each call creates a fresh ConsentRepository and
        // ConsentAnalytics.
        ConsentAdsFragment::class.java.name -> ConsentAdsFragment {
                ConsentAdsViewModelFactory(
                    consentRequestNavigationHandler = it,
                    consentRepository = ConsentRepository(consent.storage()),
                    consAgreement = consent.core(),
                    consentAnalytics = ConsentAnalytics(consent.config(), analytics),
                    resourceProvider = consent.resourceProvider()
                )
            }

        // Same wiring as the ads branch; the three consent-request branches differ only in their
        // fragment and view-model factory types.
        ConsentEasyFragment::class.java.name -> ConsentEasyFragment {
                ConsentEasyViewModelFactory(
                    consentRequestNavigationHandler = it,
                    consentRepository = ConsentRepository(consent.storage()),
                    consAgreement = consent.core(),
                    consentAnalytics = ConsentAnalytics(consent.config(), analytics),
                    resourceProvider = consent.resourceProvider()
                )
            }

        ConsentEasyOptionsFragment::class.java.name -> ConsentEasyOptionsFragment {
                ConsentEasyOptionsViewModelFactory(
                    consentRequestNavigationHandler = it,
                    consentRepository = ConsentRepository(consent.storage()),
                    consAgreement = consent.core(),
                    consentAnalytics = ConsentAnalytics(consent.config(), analytics),
                    resourceProvider = consent.resourceProvider()
                )
            }

        // The browser screen takes its dependencies directly, with no view-model factory or
        // navigation handler.
        BrowserFragment::class.java.name -> BrowserFragment(
            BrowserStorage(consent.storage()),
            consent.resourceProvider(),
            ContextProvider(context)
        )

        // The lambda's argument is ignored here. onConsentApplied pushes Unit into
        // consent.consentSignal() so that code listening on that signal learns that settings were
        // applied.
        PrivacySettingsFragment::class.java.name -> PrivacySettingsFragment({ _ ->
            PrivacySettingsViewModelFactory(
                app = context,
                identification = identification,
                consAgreement = consent.core(),
                onConsentApplied = { consent.consentSignal().onNext(Unit) },
                privacySettingsStorage = PrivacySettingsStorage(consent.storage()),
                privacySettingsAnalytics = PrivacySettingsAnalytics(
                    analytics = analytics,
                    adPartners = AdPartners(
                        setOf(
                            consent.partners().partner1(),
                            consent.partners().partner2(),
                            consent.partners().partner3(),
                            consent.partners().partner4()
                        )
                    )
                ),
                settings = consent.settings(),
                resourceProvider = consent.resourceProvider(),
                activityManagerProvider = ActivityManagerProvider(activityManager)
            )
        }, ContextProvider(context))

        // Uses the shared adPrefsLogger and a new, argument-free PurposesRepository for each
        // factory built.
        PurposesFragment::class.java.name -> PurposesFragment {
            PurposesViewModelFactory(
                consentRequestNavigationHandler = it,
                consAgreement = consent.core(),
                partnersNavigator = PartnersNavigator(consent.storage()),
                purposesRepository = PurposesRepository(),
                adPrefsLogger = adPrefsLogger
            )
        }

        // Unlike the other branches, this factory is constructed immediately, at fragment
        // instantiation, and not deferred inside a lambda.
        PartnersFragment::class.java.name -> PartnersFragment(
            PartnersViewModelFactory(
                partnersNavigator = PartnersNavigator(consent.storage()),
                consAgreement = consent.core(),
                resourceProvider = consent.resourceProvider(),
                adPrefsLogger = adPrefsLogger
            )
        )

        PurposeLearnMoreFragment::class.java.name -> PurposeLearnMoreFragment {
            // The lambda's argument supplies the purpose to show; this factory needs no core,
            // analytics or resource provider.
            PurposeLearnMoreViewModelFactory(
                partnersNavigator = PartnersNavigator(consent.storage()),
                purposeData = it.purposeData
            )
        }

        else -> {
            // For unmatched names the base class creates the fragment by reflection through its
            // no-argument constructor.
            super.instantiate(classLoader, className)
        }
    }
}
