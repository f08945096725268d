package app.sync

import adid.AdIdSource
import app.consent.util.RefreshController
import app.session2.SessionTracker
import consent.ConsentModule
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy

/**
 * Implementation of AppliesProvider interface responsible for managing region and privacy data.
 * 
 * Handles automatic refresh of server-side configuration, manages privacy preference storage,
 * and provides regional and privacy configuration data throughout the application lifecycle.
 * 
 * @property sessionTracker Source of session events for triggering refreshes
 * @property settings Interface to persistent storage for configuration values
 * @property identification Source for application and advertising identifiers
 * @property requestManager Client for fetching data from servers
 */
internal class AppliesProviderImpl(
    sessionTracker: SessionTracker,
    settings: PrivacyPreferences,
    private val identification: AdIdSource,
    private val requestManager: AppliesClient,
) : AppliesProvider {

    private val refreshController = RefreshController()

    private val regionPref = settings.getRegion()
    private val regionSourcePref = settings.getRegionSourcePreference()
    private val serverListVersionPref = settings.getGdprVendorListVersionPreference()
    private val serverListSpecPref = settings.getGdprVendorListSpecificationPreference()
    private val easyPrivacyVersionPref = settings.getEasyPrivacyVersionPreference()
    private val easyPrivacyStylePref = settings.getEasyPrivacyStylePreference()
    /**
     * distinctUntilChanged stops re-emission when a refresh writes the region already stored. This
     * single instance is what observeRegion returns.
     */
    private val regionObservable = regionPref.asObservable().distinctUntilChanged()

    /**
     * Initialize by subscribing to session events and trigger refresh when a session starts.
     */
    init {
        // Every session start triggers a refresh. Overlapping starts are dropped by the refresh
        // guard.
        sessionTracker.observeSessions()
            .flatMap { it.stateObservable() }
            // 101: session started
            .filter { it == 101 }
            .subscribeBy(
                onNext = {
                    refreshApplies()
                }
            )
    }

    /**
     * Refreshes applies data from the data provider if not already in progress.
     * 
     * Updates preferences with new values from the server response:
     * - Region information and its source
     * - EasyPrivacy version and style
     * - GDPR vendor list version
     * - GDPR specification version
     */
    private fun refreshApplies() {
        // Only one request runs at a time. A skipped caller does not wait here; requestRegion
        // waits separately through awaitRefresh.
        if (!refreshController.tryStartRefresh()) {
            ConsentModule.instance.logFine("[AppliesProvider] Refresh already in progress, skipped")
            return
        }
        ConsentModule.instance.logFine("[AppliesProvider] refresh started")
        // Sends the stored EasyPrivacy version and style. Both callbacks call finishRefresh, so
        // the guard is released after failure as well as success. On success, the source is
        // written as SERVER before the region, and the specification version is always stored as
        // 3.
        requestManager.requestApplies(identification.lazyId, easyPrivacyVersion, easyPrivacyStyle)
            .subscribeBy(
                onError = {
                    ConsentModule.instance.logFine("[AppliesProvider] Error on Applies refresh: ${it.message}")
                    refreshController.finishRefresh()
                },
                onSuccess = {
                    ConsentModule.instance.logConfig("[AppliesProvider] Applies data updated, data=$it")
                    regionSourcePref.set(SyncMode.SERVER)
                    regionPref.set(it.region)
                    easyPrivacyVersionPref.set(it.easyPrivacyVersion)
                    easyPrivacyStylePref.set(it.easyPrivacyStyle)
                    serverListVersionPref.set(it.gdprVendorListVersion)
                    serverListSpecPref.set(3)
                    refreshController.finishRefresh()
                }
            )
    }

    override val easyPrivacyStyle: EasyPrivacyStyle
        get() = easyPrivacyStylePref.get()

    override val easyPrivacyVersion: Int
        get() = easyPrivacyVersionPref.get()

    override val gdprSpecificationVersion: Int
        get() = serverListSpecPref.get()

    override val gdprVendorListVersion: Int
        get() = serverListVersionPref.get()

    override val regionSource: SyncMode
        get() = regionSourcePref.get()

    /**
     * Requests region information from the server.
     * 
     * Triggers a refresh if needed and waits for the refresh to complete
     * before returning the current region.
     * 
     * @return A Single that emits the current region code
     */
    override fun requestRegion(): Single<RegionCode> {
        // Nothing runs until subscription. The refresh starts then, or is skipped if one is
        // already in flight.
        return Single.fromCallable { refreshApplies() }
            .flatMap {
                // Also covers the skipped case, so the caller still waits for the refresh that was
                // already running.
                refreshController.awaitRefresh()
                .toSingle {}
            }
            .flatMap {
                // Read after the wait so it holds the value written on success. After a failed
                // refresh, it is the previously stored region, UNKNOWN by default.
                Single.just(regionPref.get())
            }
    }

    /**
     * Observes changes to the GDPR vendor list version.
     * 
     * @return Observable stream of vendor list version changes
     */
    override fun observeGdprVendorListVersion(): Observable<Int> =
        serverListVersionPref.asObservable()

    /**
     * A manual set marks the source MANUAL. The next successful refresh overwrites both region and
     * source.
     */
    override var region: RegionCode
        get() = regionPref.get()
        set(value) {
            regionSourcePref.set(SyncMode.MANUAL)
            regionPref.set(value)
        }

    override fun observeRegion(): Observable<RegionCode> = regionObservable

    override fun observeEasyPrivacyStyle(): Observable<EasyPrivacyStyle> = easyPrivacyStylePref.asObservable()

    override fun observeEasyPrivacyVersion(): Observable<Int> = easyPrivacyVersionPref.asObservable()
}
