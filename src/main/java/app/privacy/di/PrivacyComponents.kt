/*
 * Builds and wires the privacy and consent object graph in one init block, using platform services
 * from the constructor. A ConsentComponent supplies the stored preference objects. Each feature is
 * created from those preferences plus features built earlier, so constructor dependencies fix the
 * order of the statements. One Clock, one Gson and one AppliesProvider are shared across features,
 * and PrivacyProviders turns several features into parameter writers that feed the GDPR event
 * tracker and the sync reporter.
 */
package app.privacy.di

import lifecycle.activity.ActivityProvider
import adid.AdIdSource
import agap.ConsentRepository
import consent8.DefaultConsentRepository
import analytics4.AnalyticsApi
import consent.analytics4.AnalyticsListProvider
import consent.analytics4.AnalyticsListProviderImpl
import consent.analytics4.AnalyticsListStateFactoryImpl
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.sync.AppliesHttpClient
import app.sync.AppliesProvider
import app.sync.AppliesProviderImpl
import app.privacy.CcpaSettings
import app.privacy.CcpaSettingsImpl
import util.time.ClockImpl
import com.lorrafen.consent2.sync.dto.SyncRequestDto
import com.lorrafen.consent2.sync.dto.SyncRequestSerializer
import com.google.gson.GsonBuilder
import consent6.ConsentController
import consent.ConsentControllerImpl
import consent6.ConsentManager
import app.device.DeviceInfo
import app.consent5.ConsentPreference
import app.consent5.ConsentPreferenceImpl
import consent.analytics.DefaultEPrivacyConsentManager
import consent.analytics.EPrivacyConsentManager
import app.gdpr.ConsentMigrator
import app.gdpr.GdprConsentManager
import app.gdpr.GdprConsentPresenter
import consent.gdpr.analytics.GdprEventTracker
import lat.LatProvider
import lat.LatProviderImpl
import app.lifecycle2.LifecycleTracker
import consent3.ConsentPrefsMigration
import network.ConnectionApi
import analytics.providers.CompositeEventParamsProvider
import partners.DefaultPartnerStateMapper
import partners.PartnerListProvider
import partners.PartnerListSource
import app.reactive.BroadcastObservable
import rx.Observable
import app.session2.SessionTracker
import consent2.ConsentComponent
import consent2.ConsentComponentImpl
import app.strings.ContextStringProvider
import app.strings.StringProvider
import consent4.HttpConsentSyncApi
import consent4.SyncManager
import sync.SyncManagerApi
import app.consent4.ConsentAnalyticsReporter
import consent.vendorlist.DefaultVendorListMigrator
import consent.vendorlist.VendorListClient
import consent.vendorlist.VendorListRepository
import vendorlist.VendorListSource
import vendors.AgapPartnerRepository

internal class PrivacyComponents(
    context: Context,
    consent: ConsentManager,
    connectionManager: ConnectionApi,
    identification: AdIdSource,
    applicationTracker: LifecycleTracker,
    activityTracker: ActivityProvider,
    sessionTracker: SessionTracker,
    analytics: AnalyticsApi,
    deviceInfo: DeviceInfo
) {

    val deviceStore: StringProvider

    private val reportingFeature: ConsentMigrator
    private val sessionFeature: SyncManagerApi
    private val eventsFeature: ConsentController

    private val latProvider: LatProvider
    private val sessionProvider: AppliesProvider

    private val trackingFeature: EPrivacyConsentManager
    private val adsLoader: GdprConsentManager
    private val adsFeature: VendorListSource
    private val adsConfigFeature: PartnerListSource
    private val lanviTecFeature: AnalyticsListProvider
    private val adsConsent: ConsentPreference
    private val ccpaFeature: CcpaSettings
    private val agapFeature: ConsentRepository

    /**
     * Built partway through init from the consent features; later steps read its writers to
     * assemble the analytics parameter sets.
     */
    val providers: PrivacyProviders

    /**
     * These three getters return the backing features under their interface types, and each
     * returns the same instance every time.
     */
    val latContractProvider: LatProvider
        get() = latProvider

    val sessionContractProvider: AppliesProvider
        get() = sessionProvider

    val consentContractProvider: ConsentController
        get() = eventsFeature


    init {
        // This single clock instance is handed to every feature below that takes a clock.
        val clock = ClockImpl()
        // serializeNulls makes Gson write null fields as JSON null instead of dropping them. The
        // same instance goes to ConsentComponentImpl and to HttpConsentSyncApi, so both use the
        // registered SyncRequestDto serializer.
        val gson = GsonBuilder()
            .serializeNulls()
            .registerTypeAdapter(SyncRequestDto::class.java, SyncRequestSerializer())
            .create()
        val component: ConsentComponent =
            ConsentComponentImpl(context, gson)

        // Runs before any preference object is fetched from the component below, so all of those
        // reads happen after the migration.
        ConsentPrefsMigration(context, component).migrate()

        val latPrefs = component.latConsent
        latProvider = LatProviderImpl(
            applicationTracker, latPrefs, identification
        )

        val privacyPrefs = component.applies
        val httpClient = AppliesHttpClient(context, connectionManager)
        // Created early because the vendor list repository, GDPR presenter, CCPA settings,
        // ePrivacy manager, controller and sync manager all receive this same instance.
        sessionProvider = AppliesProviderImpl(
            sessionTracker, privacyPrefs, identification, httpClient
        )

        val config = component.consentState
        val settings = component.gdprConsent
        val gdpr = component.privacyConsent

        // Emits once each time the device locale changes.
        val locale = Observable
            .create(BroadcastObservable(context, IntentFilter(Intent.ACTION_LOCALE_CHANGED)))
            .map { }
        val client = VendorListClient(context, connectionManager)
        // Must exist before GdprConsentPresenter, which takes it as a dependency.
        adsFeature = VendorListRepository(locale, config, settings, gdpr, context, sessionProvider, client)

        val gdprSource = component.gdprConsentSource
        adsConfigFeature = PartnerListProvider(gdprSource)

        val easySource = component.adsConsent
        lanviTecFeature = AnalyticsListProviderImpl(easySource)

        val easyConsent = component.easyConsent
        adsConsent = ConsentPreferenceImpl(easyConsent, clock)

        // Reads gdprConsent and consentState from the component again; these are the same
        // properties already held in settings and config.
        adsLoader = GdprConsentPresenter(
            component.gdprConsent,
            component.consentState,
            clock,
            sessionProvider,
            latProvider,
            adsFeature,
            adsConfigFeature,
            DefaultPartnerStateMapper,
            DefaultVendorListMigrator
            )
        val ccpaPrefs = component.ccpaConsent
        ccpaFeature = CcpaSettingsImpl(ccpaPrefs, sessionProvider, clock)

        val userPrivacyPrefs = component.privacyConsent
        // Takes adsConsent and lanviTecFeature, so it must follow both.
        trackingFeature =
            DefaultEPrivacyConsentManager(
                userPrivacyPrefs,
                clock,
                sessionProvider,
                adsConsent,
                lanviTecFeature,
                AnalyticsListStateFactoryImpl
            )
        val agapSettings = component.agapConsent
        val agapRepository = DefaultConsentRepository(
            clock,
            agapSettings,
            AgapPartnerRepository(context)
        )
        agapFeature = agapRepository

        // Needs adsConsent, adsLoader, ccpaFeature and agapRepository, so it comes after all of
        // them. It must also come before the tracker and sync reporter that read its writers.
        providers = PrivacyProviders(
            latProvider, sessionProvider, adsConsent,
            adsLoader, ccpaFeature, agapRepository
        )
        // The composite set holds five writers and leaves out the agap writer. The secondary
        // applies writer is passed on its own, and the lat writer appears both in the set and as a
        // separate argument.
        val eventTracker = GdprEventTracker(
            analytics,
            CompositeEventParamsProvider(setOf(
                providers.latProvider,
                providers.appliesPrimaryProvider,
                providers.easyProvider,
                providers.gdprProvider,
                providers.ccpaProvider
            )),
            providers.appliesSecondaryProvider,
            providers.latProvider
        )

        val prefs = component.consentData
        // Takes eventTracker, trackingFeature and agapRepository, so it is built after them;
        // sessionFeature and reportingFeature in turn receive it.
        this.eventsFeature = ConsentControllerImpl(
            prefs,
            eventTracker,
            identification,
            adsConsent,
            adsLoader,
            ccpaFeature,
            trackingFeature,
            agapRepository,
            sessionProvider,
            latProvider,
            sessionTracker,
            activityTracker,
            consent,
            connectionManager
        )

        val syncConsent = component.syncConsent
        // Uses the same gson, so sync requests go through the SyncRequestDto serializer registered
        // above.
        val settingsConsent = HttpConsentSyncApi(context, connectionManager, gson)
        // The reporter's set holds all seven writers, including the secondary applies and agap
        // writers that the tracker's set leaves out.
        this.sessionFeature = SyncManager(
            syncConsent,
            latProvider,
            sessionProvider,
            eventsFeature,
            sessionTracker,
            identification,
            deviceInfo,
            settingsConsent,
            ConsentAnalyticsReporter(analytics, CompositeEventParamsProvider(setOf(
                providers.latProvider,
                providers.appliesPrimaryProvider,
                providers.appliesSecondaryProvider,
                providers.easyProvider,
                providers.gdprProvider,
                providers.ccpaProvider,
                providers.agapProvider
            )))
        )

        // Comes after the other features because it takes eventsFeature, adsLoader and
        // trackingFeature.
        reportingFeature = ConsentMigrator(
            eventsFeature, adsLoader,
            trackingFeature,
            DefaultVendorListMigrator,
            DefaultPartnerStateMapper,
            AnalyticsListStateFactoryImpl
        )

        // Assigned last; it depends only on context.
        deviceStore = ContextStringProvider(context)

    }

}
