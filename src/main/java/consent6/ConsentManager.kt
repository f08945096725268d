package consent6

import android.content.Context
import android.content.Intent
import app.consent.ui.ConsentOpenMode
import app.consent5.ConsentPreference
import app.consent5.ConsentPreferenceImpl
import app.consent5.ConsentState
import app.gdpr.ConsentStatus as GdprStatus
import app.strings.ContextStringProvider
import app.strings.StringProvider
import app.sync.PrivacyPreferences
import app.sync.RegionCode
import com.google.gson.Gson
import com.lorrafen.consent2.ui.consent.ConsentActivity
import consent.ConsentControllerImpl
import consent.settings.BaseConsentRepository
import consent.settings.ConsentRepository
import consent2.ConsentComponentImpl
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import util.time.ClockImpl
import adid.AdIdProvider
import analytics4.AnalyticsSdk
import app.lifecycle.LifecycleModule
import app.sync.AppliesHttpClient
import app.sync.AppliesProvider
import app.sync.AppliesProviderImpl
import consent.analytics.DefaultEPrivacyConsentManager
import consent.analytics.EPrivacyConsentManager
import consent.analytics4.AnalyticsListProviderImpl
import consent.analytics4.AnalyticsListStateFactoryImpl
import consent.analytics3.AdPrefsCache
import consent.analytics3.AnalyticsListState
import network.ConnectionManager
import analytics.providers.CompositeEventParamsProvider
import analytics.providers.EventParamsProvider
import analytics4.Analytics
import app.reactive.toV3
import app.reset.DataClearerSource
import app.sync.EasyPrivacyStyle
import consent.analytics.EPrivacyConsentState
import consent.analytics2.EasyStateEventWriter
import consent.analytics2.LatStateEventWriter
import consent.analytics2.RegionDetectionEventWriter
import consent.analytics2.RegionEventWriter
import consent.gdpr.analytics.GdprEventTracker
import java.util.concurrent.CopyOnWriteArrayList
import lat.LatProvider
import lat.LatProviderImpl
import android.content.IntentFilter
import app.consent4.ConsentAnalyticsReporter
import app.device.DeviceInfo
import app.gdpr.GdprConsentManager
import app.gdpr.GdprConsentPresenter
import app.privacy.CcpaSettings
import app.privacy.CcpaSettingsImpl
import app.reactive.BroadcastObservable
import app.reactive.toV2
import com.google.gson.GsonBuilder
import com.lorrafen.consent2.sync.dto.SyncRequestDto
import com.lorrafen.consent2.sync.dto.SyncRequestSerializer
import consent.vendorlist.ConsentConfig
import consent.vendorlist.DefaultVendorListMigrator
import consent.vendorlist.VendorListClient
import consent.vendorlist.VendorListRepository
import consent4.ConsentSync
import consent4.HttpConsentSyncApi
import consent4.SyncManager
import consent8.AgapConsentRepository
import consent8.DefaultConsentRepository
import partners.DefaultPartnerStateMapper
import partners.PartnerListProvider
import vendors.AgapPartnerRepository
import consent.navigation.ConsentNavigator
import consent.navigation.ConsentNavigatorImpl
import consent.navigation.ConsentRouter
import consent.navigation.ImpressionLoggerImpl
import navigation.ProxyBufferedNavigator

/**
 * The consent SDK's entry point for the app: state, the consent flow and the privacy pages.
 */
class ConsentManager private constructor(private val context: Context) : ConsentFacade {

    companion object {
        @Volatile
        private var manager: ConsentManager? = null

        @JvmStatic
        fun getInstance(context: Context): ConsentManager =
            manager ?: synchronized(this) {
                manager ?: ConsentManager(context.applicationContext).also { manager = it }
            }

        @JvmStatic
        fun getInstance(): ConsentManager =
            checkNotNull(manager) { "ConsentManager.getInstance(context) was never called" }

        /** The Unity bridge's name for the instance. */
        @JvmStatic
        fun getConsent(): ConsentManager = getInstance()
    }

    /** The consent stores ("com.lorrafen.consent.CONSENT_SETTINGS_V2" and the IAB keys of the default prefs). */
    private val component = ConsentComponentImpl(context, Gson())

    private val clock = ClockImpl()

    internal val easyConsent: ConsentPreference = ConsentPreferenceImpl(component.easyConsent, clock)

    /**
     * The ads (GDPR) decision in the GDPR store. GdprConsentPresenter owns this store once its
     * collaborators (LAT and region providers, vendor list) are built; until then the decision is
     * kept here on the same keys.
     */
    internal val adsConsent: ConsentRepository<GdprStatus> =
        object : BaseConsentRepository<GdprStatus>(component.gdprConsent, clock) {
            override fun hasConsentGiven(): Boolean = getState() == GdprStatus.ACCEPTED
        }

    internal val applies: PrivacyPreferences = component.applies

    /** Region and ePrivacy settings from the consent server ("applies"); refreshed on each session start. */
    val appliesProvider: AppliesProvider by lazy {
        AppliesProviderImpl(
            LifecycleModule.start(context).sessionTracker, applies, AdIdProvider.getWithContext(context),
            AppliesHttpClient(context, ConnectionManager.create(context))
        )
    }

    /** The analytics SDKs' (ePrivacy) consent. */
    internal val ePrivacy: EPrivacyConsentManager by lazy {
        DefaultEPrivacyConsentManager(
            component.privacyConsent, clock, appliesProvider, easyConsent,
            AnalyticsListProviderImpl(component.adsConsent), AnalyticsListStateFactoryImpl
        )
    }

    private val agapPartners by lazy { AgapPartnerRepository(context) }

    internal val controller: ConsentController = ConsentControllerImpl(
        easyConsent, applies, adsConsent,
        vendorListManager = object : VendorListCounts {
            override val iabPartnersCount: Int get() = component.consentState.cmpId.get()
            override val boolPartnersCount: Int get() = PartnerListProvider(component.gdprConsentSource).boolPartners.size
        },
        agapManager = object : PartnersCount {
            override val partnersCount: Int get() = agapPartners.partnerCount
        },
        analyticsManager = object : PartnersCount {
            override val partnersCount: Int get() = AnalyticsListProviderImpl(component.adsConsent).analyticsList.size
        },
        ccpaProvider = { CcpaSettingsImpl(component.ccpaConsent, appliesProvider, clock) },
        dataRequestManager = DataRequestManager(context, ConnectionManager.create(context)),
        userIdManager = UserIdManager { AdIdProvider.getWithContext(context).primaryIdFlow.blockingFirst() },
        regionRequest =
        // The consent server sync starts with the first consent flow.
        io.reactivex.Completable.defer { consentSync; appliesProvider.requestRegion().ignoreElement() }.onErrorComplete(),
        adPrefsStores = { Triple(gdpr, agap, ePrivacy) }
    ) { ePrivacy.acceptAll() }

    /** What the analytics side reads; the consent flow gates it. */
    val consentStore: PrivacyConsentStore by lazy {
        PrivacyConsentStoreImpl(
            this, ePrivacy, appliesProvider, awaitConsent(),
            easyConsent.changes.startWithItem(Unit).filter { easyConsent.getState() == ConsentState.ACCEPTED }
                .firstElement().ignoreElement(),
            ::isConsentRequired
        )
    }

    /** Limit-ad-tracking state from the ad id, refreshed when the app comes to the foreground. */
    val latProvider: LatProvider by lazy {
        LatProviderImpl(LifecycleModule.start(context).storage, component.latConsent, AdIdProvider.getWithContext(context))
    }

    private val consentParams: EventParamsProvider by lazy {
        CompositeEventParamsProvider(
            setOf(
                LatStateEventWriter(latProvider), RegionEventWriter(appliesProvider),
                RegionDetectionEventWriter(appliesProvider), EasyStateEventWriter(easyConsent)
            )
        )
    }

    private val ePrivacyEvents by lazy {
        GdprEventTracker(Analytics.getInstance(), consentParams, RegionDetectionEventWriter(appliesProvider), LatStateEventWriter(latProvider))
    }

    /** Navigation of the consent screens; the consent activity attaches its fragment navigator while resumed. */
    internal val navigatorHolder = ProxyBufferedNavigator()

    internal val consentNavigator: ConsentNavigator by lazy {
        ConsentNavigatorImpl(navigatorHolder, ImpressionLoggerImpl(consentParams, Analytics.getInstance()))
    }

    internal val router: ConsentRouter
        get() = consentNavigator

    /** The ad preferences' working copy; kept here so it outlives the consent activity's recreation. */
    internal val adPrefsCache: AnalyticsListState by lazy { AdPrefsCache() }

    /** Parties (e.g. a Unity game) that delete their own user data when the user asks for it. */
    val dataClearers: MutableList<DataClearerSource> = CopyOnWriteArrayList()

    fun registerDataClearer(dataClearerSource: DataClearerSource) {
        dataClearers += dataClearerSource
    }

    val openSupportObservable: Observable<Unit>
        get() = supportRequests

    val consentFlowCompletable: Completable
        get() = awaitConsent()

    fun getConsentParamsProvider(): EventParamsProvider = consentParams

    fun isEuRegion(): Boolean = region == RegionCode.EU

    /** The ePrivacy dialog style to show while the analytics consent applies and is not decided; else UNDEFINED. */
    fun getEPrivacyState(): EasyPrivacyStyle =
        if (ePrivacy.hasConsentGiven() && ePrivacy.getState() == EPrivacyConsentState.UNKNOWN) appliesProvider.easyPrivacyStyle
        else EasyPrivacyStyle.UNDEFINED

    /** The ePrivacy state on each change of the decision or of the server's dialog style (no show frequency is configured: 0). */
    val privacyPendingChangeObservable: Observable<PrivacyChangeState>
        get() = Observable.merge(ePrivacy.changes, appliesProvider.observeEasyPrivacyStyle().map { Unit }.toV3())
            .map { PrivacyChangeState(getEPrivacyState(), 0) }

    fun onEPrivacyAccept() {
        ePrivacy.acceptAll()
        ePrivacyEvents.acceptAll()
    }

    fun onEPrivacyImpression() = ePrivacyEvents.onEprivacyImpression()

    fun onEPrivacySeeMore() = ePrivacyEvents.seeMore()

    fun onEPrivacySkip() = ePrivacyEvents.onClose()

    fun showTerms() = openTerms()

    fun showPrivacyPolicy() = openPrivacyPolicy()

    fun showPrivacySettings() = openPrivacySettings()

    fun showPrivacyPreferences() = openPps()

    internal val vendorListSettings: ConsentConfig
        get() = component.consentState

    private val ccpa: CcpaSettings get() = controller.ccpa

    private val agap: AgapConsentRepository by lazy {
        DefaultConsentRepository(clock, component.agapConsent, agapPartners)
    }

    /** The IAB TCF (GDPR) consent with the vendor list from the consent server. */
    private val gdpr: GdprConsentManager by lazy {
        val localeChanges = Observable.create(BroadcastObservable(context, IntentFilter(Intent.ACTION_LOCALE_CHANGED)))
            .map { }.toV2()
        val vendorList = VendorListRepository(
            localeChanges, component.consentState, component.gdprConsent, component.privacyConsent, context,
            appliesProvider, VendorListClient(context, ConnectionManager.create(context))
        )
        GdprConsentPresenter(
            component.gdprConsent, component.consentState, clock, appliesProvider, latProvider, vendorList,
            PartnerListProvider(component.gdprConsentSource), DefaultPartnerStateMapper, DefaultVendorListMigrator
        )
    }

    internal fun getEasyConsentManager(): ConsentPreference = easyConsent
    internal fun getPrivacyConsentManager(): EPrivacyConsentManager = ePrivacy
    internal fun getCcpaConsentManager(): CcpaSettings = ccpa
    internal fun getAgapConsentManager(): AgapConsentRepository = agap
    internal fun getGdprConsentManager(): GdprConsentManager = gdpr

    internal fun isInitialCheckPassed(): Boolean =
        controller.consentRequestState.blockingFirst() == ConsentRequestState.FINISH

    internal fun consentFlow(): Observable<Boolean> =
        controller.consentRequestState.map { it == ConsentRequestState.FINISH }.toV3()

    /** Sends the consent state to the consent server on each change (POST {consent host}/api/v2/applies). */
    internal val consentSync: ConsentSync by lazy {
        val gson = GsonBuilder().serializeNulls()
            .registerTypeAdapter(SyncRequestDto::class.java, SyncRequestSerializer()).create()
        SyncManager(
            component.syncConsent, latProvider, appliesProvider, this, LifecycleModule.start(context).sessionTracker,
            AdIdProvider.getWithContext(context), DeviceInfo(context), HttpConsentSyncApi(context, ConnectionManager.create(context), gson),
            ConsentAnalyticsReporter(Analytics.getInstance(), consentParams)
        )
    }

    /** Each analytics SDK's consent flag, once the consent flow has finished, then every change. */
    fun observeConsentStates(): Observable<Map<AnalyticsSdk, Boolean>> = consentStore.getConsentStates()

    val resourceProvider: StringProvider = ContextStringProvider(context)

    private val supportRequests = PublishSubject.create<Unit>()

    private val region: RegionCode
        get() = applies.getRegion().get()

    /** Completes once the consent flow has nothing left to ask. */
    fun awaitConsent(): Completable = Completable.create { emitter ->
        val disposable = controller.consentRequestState
            .filter { it == ConsentRequestState.FINISH }
            .firstElement()
            .subscribe({ emitter.onComplete() }, emitter::tryOnError)
        emitter.setCancellable(disposable::dispose)
    }

    /** GDPR or CCPA applies in the user's region. */
    fun isConsentRequired(): Boolean = region == RegionCode.EU || region == RegionCode.US_CA

    fun shouldHidePrivacySettings(): Boolean = !isConsentRequired()

    /** Emits when the privacy settings page asks for the support page. */
    fun observeSupportRequests(): Observable<Unit> = supportRequests

    internal fun requestSupport() = supportRequests.onNext(Unit)

    fun openTerms() = open(ConsentOpenMode.TERMS)

    fun openPrivacyPolicy() = open(ConsentOpenMode.PRIVACY_POLICY)

    fun openPrivacySettings() = open(ConsentOpenMode.PRIVACY_SETTINGS)

    fun openPs() = openPrivacySettings()

    fun openPps() = open(ConsentOpenMode.AD_PREFS)

    private fun open(mode: ConsentOpenMode) {
        context.startActivity(ConsentActivity.createIntent(context, mode).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** What the ad networks get: consent is personal only where GDPR applies and ads were accepted. */
    private fun currentStatus(): ConsentStatus {
        val gdpr = region == RegionCode.EU
        val allowed = easyConsent.getState() == ConsentState.ACCEPTED && (!gdpr || adsConsent.hasConsentGiven())
        return ConsentStatus(
            isGdprApplies = gdpr,
            isCcpaApplies = region == RegionCode.US_CA,
            tcfString = component.gdprConsent.iabTcfString.get().ifEmpty { null },
            ccpaString = component.ccpaConsent.iabCcpaString.get().ifEmpty { null },
            allowedByDefault = allowed
        )
    }

    override fun consentAdsObservable(): Observable<ConsentStatus> =
        Observable.merge(easyConsent.changes, adsConsent.changes)
            .startWithItem(Unit)
            .map { currentStatus() }
            .distinctUntilChanged()
}
