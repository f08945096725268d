package consent4

import agap.AgapConsentManager
import agap.ConsentState
import analytics.analyticsStatus
import android.annotation.SuppressLint
import app.sync.AppliesProvider
import app.sync.RegionCode
import app.privacy.CcpaConsent
import ccpa.CcpaConsentManager
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsConsentState
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import com.lorrafen.consent2.sync.dto.SyncRequestDto
import com.lorrafen.consent2.sync.dto.SyncRequestDto.ConsentAdsDto
import com.lorrafen.consent2.sync.dto.SyncRequestDto.ConsentAdsDto.CcpaDto
import com.lorrafen.consent2.sync.dto.SyncRequestDto.ConsentAdsDto.GdprDto
import com.lorrafen.consent2.sync.dto.SyncRequestDto.EasyConsentDto
import consent.ConsentManager
import app.device.DeviceInfo
import easy.ConsentState as EasyConsentState
import easy.EasyConsentManager
import app.consent.util.BitSetEncoder
import gdpr.ConsentStatus
import app.gdpr.GdprConsentManager
import identification.Identification
import io.reactivex.Observable
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import lat.LatProvider
import consent.ConsentModule
import logging.Logger
import option.Optional
import option.filterSome
import option.toOptional
import partners.PartnerListState
import consent.analytics.EPrivacyConsentState
import privacy.PrivacyConsentManager
import session.Session
import app.session2.SessionTracker
import consent.vendorlist.VendorListStateInfo

@SuppressLint("CheckResult")
class SyncManager(
    private val settings: SyncSettings,
    private val latProvider: LatProvider,
    private val appliesProvider: AppliesProvider,
    private val consentManager: ConsentManager,
    private val sessionTracker: SessionTracker,
    identification: Identification,
    private val deviceInfo: DeviceInfo,
    private val requestManager: SyncRequestManager,
    private val logger: Logger
) : ConsentSync {

    /**
     * These getters re-read the manager from consentManager on every access rather than storing
     * it.
     */
    private val agapManager: AgapConsentManager
        get() = consentManager.getAgapConsentManager()

    private val ccpaManager: CcpaConsentManager
        get() = consentManager.getCcpaConsentManager()

    private val easyManager: EasyConsentManager
        get() = consentManager.getEasyConsentManager()

    private val gdprManager: GdprConsentManager
        get() = consentManager.getGdprConsentManager()

    private val privacyManager: PrivacyConsentManager
        get() = consentManager.getPrivacyConsentManager()

    init {
        Observable.merge(
            observeConsentChanges(),
            observeSessionChanges(),
            observeAllChanges()
        )
            .debounce(1000, TimeUnit.MILLISECONDS)
            .map { buildSyncRequest().toOptional() }
            .distinctUntilChanged { old: Optional<SyncRequestDto>, new: Optional<SyncRequestDto> ->
                return@distinctUntilChanged old == new && !settings.shouldSync.get()
            }
            .filterSome()
            .flatMapMaybe { requestDto ->
                ConsentModule.instance.logInfo("[Sync] send sync request")
                // Cleared before the request goes out. The error handler sets it back to true,
                // which re-arms both the session-start trigger and the duplicate check above.
                settings.shouldSync.set(false)
                return@flatMapMaybe Single.zip(
                    identification.fetchAdInfo().firstOrError(),
                    identification.getLazyId()
                ) {
                    // The first value comes from fetchAdInfo and the second from getLazyId. The
                    // triple keeps the argument order sendSyncRequest expects.
                    instanceId: String, adid: String -> Triple(instanceId, adid, identification.getGoogleAdId())
                }.flatMap { (instanceId, adid, googleAdId) ->
                    requestManager.sendSyncRequest(
                        instanceId,
                        adid,
                        googleAdId,
                        appliesProvider.isApplies(),
                        requestDto.value
                    )
                }.toMaybe()
                    .doOnSuccess {
                        ConsentModule.instance.logInfo("[Sync] sync request success, response=$it")

                        logger.onAnalyticsStateChanged(privacyManager.getAnalyticsListStateInfo())

                        // A throw here or at the ccpaString below turns the success into an error,
                        // so doOnError sets shouldSync again. gdprManager.source may already be
                        // written when only the ccpa string is missing.
                        val consentDto = requireNotNull(it.consentAdsData)

                        // A missing GDPR string is stored as empty rather than left unchanged.
                        gdprManager.source = consentDto.gdprString ?: ""

                        ccpaManager.setCcpaString(consentDto.ccpaString!!)
                    }.doOnError {
                        ConsentModule.instance.logInfo("[Sync] sync request failed: ${it.message}")
                        settings.shouldSync.set(true)
                    }.onErrorComplete()
            }
            .subscribe()
    }

    /**
     * Returns null when the state is not complete enough to sync. The caller then sends nothing.
     */
    private fun buildSyncRequest(): SyncRequestDto? {
        if (!consentManager.isInitialCheckPassed()) {
            ConsentModule.instance.logConfig("[Sync] initial check wasn't passed, skipped")
            return null
        }

        val isConsentScreenCountryIso = appliesProvider.getRegion()

        if (isConsentScreenCountryIso == RegionCode.UNKNOWN) {
            // Have to know user's consent screen country iso for sync request
            ConsentModule.instance.logConfig("[Sync] region is unknown, skipped")
            return null
        }

        val gdprStatus = gdprManager.getState()

        val gdprStateInfo = gdprManager.getStateInfo()
        val gdprVendorState = gdprStateInfo.vendorListStateInfo
        val stateCodeForSysRequest = gdprManager.getSyncInfo().getStateCode()
        val vendorCountForSysRequest = gdprManager.getSyncInfo().getVendorCount()
        val gdprPartnerState = gdprStateInfo.adsPartnerListStateInfo
        val analyticsStateInfo = privacyManager.getAnalyticsListStateInfo()

        val isGdprConsentValidForSync: Boolean = when (gdprStatus) {
            ConsentStatus.UNKNOWN -> {
                // Inside this branch gdprStatus is UNKNOWN, so the expression is always true and
                // the request goes out with no GDPR data.
                !(gdprStatus != ConsentStatus.UNKNOWN &&
                        isConsentScreenCountryIso == RegionCode.EU &&
                        !latProvider.isLatEnabled())
            }

            else -> {
                // Every check must hold, and together they guarantee the non-null vendor and
                // partner states that the GDPR DTO below relies on.
                gdprVendorState != null &&
                        gdprVendorState.version == 3 &&
                        gdprPartnerState != null &&
                        stateCodeForSysRequest != -1 &&
                        vendorCountForSysRequest.isNotEmpty()
            }
        }

        if (!isGdprConsentValidForSync) {
            // Have to know valid gdpr consent state for sync request
            ConsentModule.instance.logConfig("[Sync] gdpr consent not valid for sync, skipped")
            return null
        }

        val ccpa = ccpaManager.getState()

        // CCPA being unknown only blocks the sync in the US_CA region. Elsewhere the request is
        // sent without CCPA data.
        if (ccpa == CcpaConsent.UNKNOWN && isConsentScreenCountryIso == RegionCode.US_CA) {
            // Have to know valid ccpa consent state for sync request
            ConsentModule.instance.logConfig("[Sync] ccpa consent not valid for sync, skipped")
            return null
        }

        return SyncRequestDto(
            easyData = buildEasyConsentDto(
                state = easyManager.getState(),
                timestamp = easyManager.getLastModifiedTimestamp()
            ),
            consentAdsData = buildAdsDto(
                isConsentScreenCountryIso,
                isLatEnabled = latProvider.isLatEnabled(),
                gdprConsentDto = gdprStatus.takeIf { it != ConsentStatus.UNKNOWN }
                    ?.let {
                        buildGdprConsentDto(
                            gdprStatusCode = stateCodeForSysRequest,
                            gdprVendorCount = vendorCountForSysRequest,
                            vendorsState = gdprVendorState!!,
                            perPartnerAdsState = gdprPartnerState!!,
                            analyticsOnConsentScreen = analyticsStateInfo,
                            timestamp = gdprManager.getLastModifiedTimestamp()
                        )
                    },
                ccpaConsentDto = ccpa.takeIf { it != CcpaConsent.UNKNOWN }
                    ?.let { buildCcpaDto(ccpa.value, ccpaManager.getLastModifiedTimestamp()) },
                partnerListVersion = agapManager.getPartnerListVersion()
            ),
            appVersion = deviceInfo.getAppVersion(),
            osVersion = deviceInfo.getOsVersion(),
            buildNumber = deviceInfo.getBuildNumber(),
            moduleVersion = deviceInfo.getModuleVersion()
        )
    }

    private fun observeConsentChanges(): Observable<Unit> {
        return consentManager
            .consentFlow()
            // Don't send sync on first event
            .skip(1)
            .distinctUntilChanged()
            .doOnNext {
                ConsentModule.instance.logConfig("[Sync] initial check passed detected")
            }
            .map { Unit }
    }

    private fun observeLatChanges(): Observable<Unit> {
        return latProvider.getLatFlow()
            // Don't send sync on first event
            .skip(1)
            .distinctUntilChanged()
            .doOnNext {
                ConsentModule.instance.logConfig("[Sync] lat change detected, lat=$it")
            }
            .map { Unit }
    }

    private fun observeAgapChanges(): Observable<Unit> {
        return agapManager.getStateFlow()
            .startWith(Unit)
            .map { agapManager.getState() to agapManager.getPurposesConsent() }
            .distinctUntilChanged()
            // Don't send sync on first event
            .skip(1)
            .filter { (state, _) -> state != ConsentState.UNKNOWN }
            .doOnNext { (state, _) ->
                ConsentModule.instance.logConfig("[Sync] AGAP consent change detected, state=$state")
            }
            .map { Unit }
    }

    private fun observeRegionChanges(): Observable<Unit> {
        return appliesProvider.observeRegion()
            // Don't send sync on first event
            .skip(1)
            .distinctUntilChanged()
            .doOnNext {
                ConsentModule.instance.logConfig("[Sync] region change detected, region=$it")
            }
            .map { Unit }
    }

    private fun observeEasyChanges(): Observable<Unit> {
        return easyManager
            .getStateFlow()
            .startWith(Unit)
            .map { easyManager.getState() }
            .distinctUntilChanged()
            // Don't send sync on first event
            .skip(1)
            .doOnNext {
                ConsentModule.instance.logConfig("[Sync] easy consent change detected, state=$it")
            }
            .map { Unit }
    }

    private fun observeCcpaChanges(): Observable<Unit> {
        return ccpaManager.getStateFlow()
            .startWith(Unit)
            .map { ccpaManager.getState() }
            .distinctUntilChanged()
            // Don't send sync on first event
            .skip(1)
            .filter { state -> state != CcpaConsent.UNKNOWN }
            .doOnNext {
                ConsentModule.instance.logConfig("[Sync] ccpa consent change detected, state=$it")
            }
            .map { Unit }
    }

    private fun observeGdprChanges(): Observable<Unit> {
        return gdprManager.getStateFlow()
            .startWith(Unit)
            .map { gdprManager.getState() to gdprManager.getStateInfo() }
            .distinctUntilChanged()
            // Don't send sync on first event
            .skip(1)
            .filter { (state, stateInfo) ->
                state != ConsentStatus.UNKNOWN &&
                        stateInfo.vendorListStateInfo != null &&
                        stateInfo.adsPartnerListStateInfo != null
            }
            .doOnNext {
                ConsentModule.instance.logConfig("[Sync] gdpr consent change detected, state=${it.component1()}")
            }
            .map { Unit }
    }

    private fun observeAnalyticsChanges(): Observable<Unit> {
        return privacyManager
            .getStateFlow()
            .startWith(Unit)
            .map { privacyManager.getState() to privacyManager.getAnalyticsListStateInfo() }
            .distinctUntilChanged()
            // Don't send sync on first event
            .skip(1)
            .filter { (state, _) -> state != EPrivacyConsentState.UNKNOWN }
            .doOnNext { (state, _) ->
                ConsentModule.instance.logConfig("[Sync] analytics consent change detected, state=$state")
            }
            .map { Unit }
    }

    private fun observeSessionChanges(): Observable<Unit> {
        return sessionTracker.asObservable()
            .flatMap(Session::asObservable)
            // 101 is the session started state
            .filter {
                // A new session only triggers a sync when an earlier attempt left shouldSync set.
                it == 101 && settings.shouldSync.get()
            }
            .doOnNext {
                ConsentModule.instance.logConfig("[Sync] sync on session started required detected")
            }
            .map { Unit }
    }

    private fun observeAllChanges(): Observable<Unit> {
        return Observable.merge(
            listOf(
                observeLatChanges(),
                observeRegionChanges(),
                observeEasyChanges(),
                observeGdprChanges(),
                observeAgapChanges(),
                observeCcpaChanges(),
                observeAnalyticsChanges()
            )
        ).doOnNext {
            ConsentModule.instance.logConfig("[Sync] consent change detected")
        }
    }

    private fun buildEasyConsentDto(
        state: EasyConsentState,
        timestamp: Long
    ): EasyConsentDto? {
        // An unknown easy consent is left out of the request entirely.
        return if (state == EasyConsentState.UNKNOWN) {
            null
        } else {
            EasyConsentDto(
                dataUsage = state.value,
                lastModified = formatTimestamp(timestamp)
            )
        }
    }

    private fun buildCcpaDto(isAccepted: Boolean, timestamp: Long): CcpaDto {
        return CcpaDto(
            isAccepted = if (isAccepted) 1 else 0,
            lastModified = formatTimestamp(timestamp)
        )
    }

    private fun buildGdprConsentDto(
        gdprStatusCode: Int,
        gdprVendorCount: String,
        vendorsState: VendorListStateInfo,
        perPartnerAdsState: PartnerListState,
        analyticsOnConsentScreen: AnalyticsConsentState,
        timestamp: Long
    ): GdprDto {
        val bitSetEncoder = BitSetEncoder()
        return GdprDto(
            cmpId = gdprStatusCode,
            cmpVersion = gdprVendorCount,
            purposeIds = bitSetEncoder.encode(vendorsState.purposes),
            legitimatePurposes = bitSetEncoder.encode(vendorsState.legIntPurposes),
            vendorsId = bitSetEncoder.encode(vendorsState.vendors),
            legitimateVendors = bitSetEncoder.encode(vendorsState.legIntVendors),
            partnersConsent = perPartnerAdsState.getBoolPartnersConsent().mapValues { if (it.value) 1 else 0 },
            analyticsPartnersState = AnalyticsData.all()
                .takeIf { privacyManager.isAnalyticsEnabled() }
                ?.associate { it.analytics.id to analyticsStatus(it, analyticsOnConsentScreen) },
            timestamp = formatTimestamp(timestamp)
        )
    }

    private fun buildAdsDto(
        isConsentScreenCountryIso: RegionCode,
        isLatEnabled: Boolean,
        gdprConsentDto: GdprDto?,
        ccpaConsentDto: CcpaDto?,
        partnerListVersion: String
    ): ConsentAdsDto {
        return ConsentAdsDto(
            gdprData = gdprConsentDto,
            ccpaData = ccpaConsentDto,
            pListVersion = partnerListVersion,
            source = isConsentScreenCountryIso.code,
            lat = if (isLatEnabled) 1 else 0,
        )
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatTimestamp(timestamp: Long): String {
        // Epoch millis are formatted in the device's time zone with an offset such as +0200 and no
        // colon. Locale.US keeps the digits ASCII. A new instance per call avoids sharing the
        // non-thread-safe SimpleDateFormat.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
        return format.format(timestamp)
    }
}
