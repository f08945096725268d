/*
 * Keeps a server copy of the user's consent choices up to date. The init block merges change
 * streams from the consent managers, LAT, the region and session start, waits for one quiet
 * second, builds a SyncRequestDto from the current state and sends it with the device ids; a null
 * request means the state is not ready and is dropped. The shouldSync flag is shared between the
 * pipeline and the session stream. It is cleared before each send and set again on failure, so a
 * failed sync is retried at a later session start or change, even when the request is unchanged. A
 * successful response writes the returned TCF and CCPA strings back into the GDPR and CCPA
 * managers.
 */
package consent4

import consent8.AgapConsentRepository as AgapConsentManager
import consent8.ConsentState
import consent.analytics4.analyticsStatus
import android.annotation.SuppressLint
import app.sync.AppliesProvider
import app.sync.RegionCode
import app.privacy.CcpaConsent
import app.privacy.CcpaSettings as CcpaConsentManager
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsConsentState
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import com.lorrafen.consent2.sync.dto.SyncRequestDto
import com.lorrafen.consent2.sync.dto.SyncRequestDto.ConsentAdsDto
import com.lorrafen.consent2.sync.dto.SyncRequestDto.ConsentAdsDto.CcpaDto
import com.lorrafen.consent2.sync.dto.SyncRequestDto.ConsentAdsDto.GdprDto
import com.lorrafen.consent2.sync.dto.SyncRequestDto.ConsentEasyDto as EasyConsentDto
import consent6.ConsentManager
import app.device.DeviceInfo
import app.consent5.ConsentState as EasyConsentState
import app.consent5.ConsentPreference as EasyConsentManager
import app.consent.util.BitSetEncoder
import app.gdpr.ConsentStatus
import app.gdpr.GdprConsentManager
import adid.AdIdSource as Identification
import app.consent4.ConsentAnalyticsListener as Logger
import app.reactive.toV3
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import lat.LatProvider
import consent.ConsentModule
import app.reactive.Option as Optional
import app.reactive.filterSome
import app.reactive.fromNullable
import partners.PartnerListState
import consent.analytics.EPrivacyConsentState
import consent.analytics.EPrivacyConsentManager as PrivacyConsentManager
import app.session2.SessionTracker
import consent.vendorlist.VendorListStateInfo

/**
 * Suppresses the lint warning for ignoring the Disposable that subscribe() returns in init.
 */
@SuppressLint("CheckResult")
internal class SyncManager(
    private val settings: ShouldSyncProvider,
    private val latProvider: LatProvider,
    private val appliesProvider: AppliesProvider,
    private val consentManager: ConsentManager,
    private val sessionTracker: SessionTracker,
    identification: Identification,
    private val deviceInfo: DeviceInfo,
    private val requestManager: ConsentSyncApi,
    private val logger: Logger
) : ConsentSync {

    /**
     * Each manager property is a getter that asks consentManager again on every access, so the
     * pipeline uses whatever instance consentManager returns at that moment rather than one
     * captured at construction.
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

    /**
     * The pipeline starts during construction and calls every provider's observe methods at once,
     * so all constructor arguments must already be usable.
     */
    init {
        // debounce collapses a burst into one build: events at 0, 300 and 800 ms give a single
        // buildSyncRequest call about 1800 ms in. The comparer drops a request only when it equals
        // the previous one and shouldSync is false, so an identical request still goes out after a
        // failure set the flag. Options are compared, so Some(A), None, Some(A) sends A twice,
        // because each step differs from the one before it.
        Observable.merge(
            observeConsentChanges(),
            observeSessionChanges(),
            observeAllChanges()
        )
            .debounce(1000, TimeUnit.MILLISECONDS)
            .map { fromNullable(buildSyncRequest()) }
            .distinctUntilChanged { old: Optional<SyncRequestDto>, new: Optional<SyncRequestDto> ->
                return@distinctUntilChanged old == new && !settings.shouldSync().get()
            }
            .filterSome()
            .flatMapMaybe { requestDto ->
                ConsentModule.instance.logInfo("[Sync] send sync request")
                // This is cleared before the request starts. While the send is in flight, the
                // comparer above therefore drops an equal follow-up request, and doOnError sets
                // the flag back.
                settings.shouldSync().set(false)
                // Both id sources must deliver a value. zip waits for the first primary id and for
                // the ad info, and an error from either skips the send and reaches doOnError. A
                // missing ad id is sent as an empty string. The ePrivacy flag is read when the
                // request is sent, not when it is built.
                return@flatMapMaybe Single.zip(
                    identification.primaryIdFlow.firstOrError(),
                    identification.fetchAdInfo()
                ) {
                    // The triple keeps the argument order sendSyncRequest expects.
                    instanceId: String, adInfo -> Triple(instanceId, adInfo.id ?: "", identification.lazyId)
                }.flatMap { (instanceId, adid, easyAppId) ->
                    requestManager.sendSyncRequest(
                        instanceId,
                        adid,
                        easyAppId,
                        if (privacyManager.hasConsentGiven()) 1 else 0,
                        requestDto.value
                    )
                }.toMaybe()
                    .doOnSuccess {
                        ConsentModule.instance.logInfo("[Sync] sync request success, response=$it")

                        // The analytics list state is reported to the listener after each
                        // successful sync. It is read fresh from privacyManager.
                        logger.onAnalyticsStateChanged(privacyManager.getAnalyticsListStateInfo())

                        // If the response has no consentAdsData, requireNotNull throws inside
                        // doOnSuccess. RxJava turns that into an error, so doOnError below logs it
                        // and sets shouldSync again.
                        val consentDto = requireNotNull(it.consentAdsData)

                        // A null TCF string is stored as an empty string. This runs before the
                        // CCPA line, so it takes effect even if that line throws.
                        gdprManager.setSource(consentDto.tcfString ?: "")

                        ccpaManager.ccpaString = consentDto.ccpaString!!
                    }.doOnError {
                        ConsentModule.instance.logInfo("[Sync] sync request failed: ${it.message}")
                        // Re-arming the flag lets the session-start stream trigger a retry and
                        // lets the comparer resend an unchanged request. onErrorComplete then
                        // swallows the error, so the outer stream keeps running for later changes.
                        settings.shouldSync().set(true)
                    }.onErrorComplete()
            }
            .subscribe()
    }

    /**
     * Returns null when the state cannot be synced, and the caller's filterSome drops that. The
     * checks run in order: initial check, known region, GDPR validity, then CCPA validity.
     */
    private fun buildSyncRequest(): SyncRequestDto? {
        if (!consentManager.isInitialCheckPassed()) {
            ConsentModule.instance.logConfig("[Sync] initial check wasn't passed, skipped")
            return null
        }

        val isConsentScreenCountryIso = appliesProvider.region

        if (isConsentScreenCountryIso == RegionCode.UNKNOWN) {
            // Have to know user's consent screen country iso for sync request
            ConsentModule.instance.logConfig("[Sync] region is unknown, skipped")
            return null
        }

        // All GDPR inputs are read once into locals, so the validity check and the DTO built below
        // see the same values.
        val gdprStatus = gdprManager.getState()

        val gdprStateInfo = gdprManager.requestState
        val gdprVendorState = gdprStateInfo.vendorListStateInfo
        val stateCodeForSysRequest = consentManager.vendorListSettings.tcfPolicyVersion.get()
        val vendorCountForSysRequest = consentManager.vendorListSettings.consentLanguage.get()
        val gdprPartnerState = gdprStateInfo.adsPartnerListStateInfo
        val analyticsStateInfo = privacyManager.getAnalyticsListStateInfo()

        val isGdprConsentValidForSync: Boolean = when (gdprStatus) {
            ConsentStatus.UNKNOWN -> {
                // An unknown GDPR status only blocks the sync for EU users without LAT. Otherwise
                // the request goes out with no GDPR data.
                !(isConsentScreenCountryIso == RegionCode.EU &&
                        !latProvider.isLatEnabled())
            }

            else -> {
                // For a known status, every input below must be present. For example, vendor info
                // with version 2, or a tcfPolicyVersion of -1, makes this false and skips the
                // sync.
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

        // CCPA only blocks the sync for US_CA. In any other region an UNKNOWN state just leaves
        // ccpaData null.
        val ccpa = ccpaManager.getState()

        if (ccpa == CcpaConsent.UNKNOWN && isConsentScreenCountryIso == RegionCode.US_CA) {
            // Have to know valid ccpa consent state for sync request
            ConsentModule.instance.logConfig("[Sync] ccpa consent not valid for sync, skipped")
            return null
        }

        // Each consent section is nullable on its own: an UNKNOWN easy, GDPR or CCPA state leaves
        // that section null. The AGAP string, region and LAT are sent in every request that gets
        // this far.
        return SyncRequestDto(
            consentEasyData = buildEasyConsentDto(
                state = easyManager.getState(),
                timestamp = easyManager.getLastModifiedTimestamp()
            ),
            consentAdsData = buildAdsDto(
                isConsentScreenCountryIso,
                isLatEnabled = latProvider.isLatEnabled(),
                gdprConsentDto = gdprStatus.takeIf { it != ConsentStatus.UNKNOWN }
                    ?.let {
                        // The !! assertions hold here because a non-UNKNOWN status went through
                        // the else branch above, which required both values to be non-null.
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
                    ?.let { buildCcpaDto(ccpa.isOptOut, ccpaManager.getLastModifiedTimestamp()) },
                partnerListVersion = agapManager.getAgapConsentString()
            ),
            appVersion = deviceInfo.appVersion,
            osVersion = deviceInfo.osVersion,
            // DeviceInfo's networkType holds the app's version code.
            buildNumber = deviceInfo.networkType,
            moduleVersion = deviceInfo.bomVersion
        )
    }

    /**
     * Emits on every consentFlow value after the first. skip comes before distinctUntilChanged, so
     * a second value equal to the first still passes.
     */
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

    /**
     * As in observeConsentChanges, the first value is skipped before deduplication, not after it.
     */
    private fun observeLatChanges(): Observable<Unit> {
        return latProvider.latFlow.toV3()
            // Don't send sync on first event
            .skip(1)
            .distinctUntilChanged()
            .doOnNext {
                ConsentModule.instance.logConfig("[Sync] lat change detected, lat=$it")
            }
            .map { Unit }
    }

    /**
     * startWithItem seeds the stream with the current state so that distinctUntilChanged has a
     * baseline, and skip(1) then drops that baseline. With state A at subscription, a change event
     * that still reads A emits nothing, while a move to B emits once. A change of either the state
     * or its state info counts, and moves to UNKNOWN are not synced.
     */
    private fun observeAgapChanges(): Observable<Unit> {
        return agapManager.changes
            .startWithItem(Unit)
            .map { agapManager.getState() to agapManager.getConsentStateInfo() }
            .distinctUntilChanged()
            // Don't send sync on first event
            .skip(1)
            .filter { (state, _) -> state != ConsentState.UNKNOWN }
            .doOnNext { (state, _) ->
                ConsentModule.instance.logConfig("[Sync] AGAP consent change detected, state=$state")
            }
            .map { Unit }
    }

    /**
     * A region change reaches the pipeline even when the new region is UNKNOWN; buildSyncRequest
     * then returns null for it.
     */
    private fun observeRegionChanges(): Observable<Unit> {
        return appliesProvider.observeRegion().toV3()
            // Don't send sync on first event
            .skip(1)
            .distinctUntilChanged()
            .doOnNext {
                ConsentModule.instance.logConfig("[Sync] region change detected, region=$it")
            }
            .map { Unit }
    }

    /**
     * Follows the seed-then-skip pattern of observeAgapChanges, but UNKNOWN easy states pass
     * through. buildEasyConsentDto then sends them as a null section.
     */
    private fun observeEasyChanges(): Observable<Unit> {
        return easyManager
            .changes
            .startWithItem(Unit)
            .map { easyManager.getState() }
            .distinctUntilChanged()
            // Don't send sync on first event
            .skip(1)
            .doOnNext {
                ConsentModule.instance.logConfig("[Sync] easy consent change detected, state=$it")
            }
            .map { Unit }
    }

    /**
     * Same seed-then-skip pattern; moves to UNKNOWN are filtered out.
     */
    private fun observeCcpaChanges(): Observable<Unit> {
        return ccpaManager.changes
            .startWithItem(Unit)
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

    /**
     * The pair includes requestState, so a change of vendor or partner info with the same status
     * also counts. The filter only does the null checks that buildSyncRequest needs for a known
     * status; the version 3 and vendor list settings checks happen only there.
     */
    private fun observeGdprChanges(): Observable<Unit> {
        return gdprManager.changes
            .startWithItem(Unit)
            .map { gdprManager.getState() to gdprManager.requestState }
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

    /**
     * Analytics changes are keyed on the ePrivacy state together with the analytics list info, and
     * UNKNOWN states are dropped.
     */
    private fun observeAnalyticsChanges(): Observable<Unit> {
        return privacyManager
            .changes
            .startWithItem(Unit)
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

    /**
     * Flattens every session's state stream into one. It fires only on state 101 while shouldSync
     * is set, so a sync that failed is retried when a session reaches that state, without any
     * consent change.
     */
    private fun observeSessionChanges(): Observable<Unit> {
        return sessionTracker.observeSessions()
            .flatMap { it.stateObservable() }
            .toV3()
            // 101 is the session started state
            .filter {
                it == 101 && settings.shouldSync().get()
            }
            .doOnNext {
                ConsentModule.instance.logConfig("[Sync] sync on session started required detected")
            }
            .map { Unit }
    }

    /**
     * Merges the seven change streams. Each one emits only Unit, so the pipeline rebuilds the
     * whole request from current state and never uses the event itself.
     */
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

    /**
     * UNKNOWN yields null, so the request carries no easy section. Any other state is sent as its
     * value with the formatted timestamp.
     */
    private fun buildEasyConsentDto(
        state: EasyConsentState,
        timestamp: Long
    ): EasyConsentDto? {
        return if (state == EasyConsentState.UNKNOWN) {
            null
        } else {
            EasyConsentDto(
                state = state.value,
                date = formatTimestamp(timestamp)
            )
        }
    }

    /**
     * The Boolean is sent as 1 or 0; buildSyncRequest passes ccpa.isOptOut as isAccepted.
     */
    private fun buildCcpaDto(isAccepted: Boolean, timestamp: Long): CcpaDto {
        return CcpaDto(
            isDoNotSellMyDataEnabled = if (isAccepted) 1 else 0,
            date = formatTimestamp(timestamp)
        )
    }

    /**
     * One BitSetEncoder encodes the four vendor list collections. Partner consents become 1 or 0
     * per key, so {a=true, b=false} gives {a=1, b=0}. Analytics partner data is null unless
     * ePrivacy consent was given. Otherwise each analytics id maps to its status for the given
     * state, and a repeated id keeps the last entry.
     */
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
            vendorListVersion = gdprStatusCode,
            language = gdprVendorCount,
            purposeConsents = bitSetEncoder.encode(vendorsState.purposes),
            purposeLegitimateInterests = bitSetEncoder.encode(vendorsState.legIntPurposes),
            vendorConsents = bitSetEncoder.encode(vendorsState.vendors),
            vendorLegitimateInterests = bitSetEncoder.encode(vendorsState.legIntVendors),
            adsPartnerListData = perPartnerAdsState.boolPartnersConsent.mapValues { if (it.value) 1 else 0 },
            analyticsPartnerListData = AnalyticsData.analyticsList
                .takeIf { privacyManager.hasConsentGiven() }
                ?.associate { it.analytics.id to it.analyticsStatus(analyticsOnConsentScreen) },
            date = formatTimestamp(timestamp)
        )
    }

    /**
     * LAT is sent as 1 or 0 and the region as its code. partnerListVersion carries the AGAP
     * consent string from buildSyncRequest.
     */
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
            agapConsent = partnerListVersion,
            region = isConsentScreenCountryIso.code,
            lat = if (isLatEnabled) 1 else 0,
        )
    }

    /**
     * The Long is taken as epoch milliseconds and formatted in the default time zone with a
     * numeric offset; for example, 0 in UTC gives 1970-01-01T00:00:00+0000. A new formatter is
     * made per call, so no SimpleDateFormat instance, which is not thread-safe, is shared.
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatTimestamp(timestamp: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
        return format.format(timestamp)
    }
}
