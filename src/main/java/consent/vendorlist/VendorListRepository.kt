/*
 * Keeps a cached vendor list JSON file in sync with the server and returns it as a VendorList. The
 * cached copy's versions, language and locale tag are stored in ConsentConfig preferences and
 * compared with the server values from AppliesProvider to decide whether it is stale. The init
 * block merges locale, server-version and move-to-EU signals, and each signal seeds the embedded
 * asset and then runs a network refresh. getVendorList runs the same refresh on demand, then reads
 * and filters the file. RefreshController lets one fetch run at a time, and every save publishes
 * to observeChanges.
 */
package consent.vendorlist

import android.content.Context
import app.consent.util.RefreshController
import app.ext.getLocaleTag
import app.ext.readText
import app.gdpr.ConsentStatus
import app.gdpr.GdprSettings
import app.sync.AppliesProvider
import app.sync.RegionCode
import com.google.gson.Gson
import consent.ConsentModule
import consent.analytics.EPrivacyConsentSettings
import consent.analytics.EPrivacyConsentState
import consent.vendorlist2.VendorListDto
import consent.vendorlist2.VendorListMapper
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.TimeUnit

internal class VendorListRepository(
    localeChangedObservable: Observable<Unit>,
    private val settings: ConsentConfig,
    private val gdprConsentSettings: GdprSettings,
    private val privacyConsentSettings: EPrivacyConsentSettings,
    private val context: Context,
    private val appliesProvider: AppliesProvider,
    private val requestManager: VendorListService,
    private val gson: Gson = Gson(),
    private val mapper: VendorListMapper = VendorListMapper(),
) : VendorListRepository2 {

    /**
     * A PublishSubject, so only subscribers present at a save are notified; later subscribers miss
     * earlier changes.
     */
    private val vendorListChangedSubject = PublishSubject.create<Unit>()

    /**
     * Guards the network fetch: tryStartRefresh claims it, finishRefresh releases it, and
     * awaitRefresh lets other callers wait on the running fetch.
     */
    private val refreshTracker = RefreshController()

    override val version: Int
        get() = settings.tcfPolicyVersion.get()

    override val specificationVersion: Int
        get() = settings.cmpVersion.get()

    /**
     * Reads the same cmpVersion preference as specificationVersion; the local validity checks use
     * this property.
     */
    val specificationVersion2: Int
        get() = settings.cmpVersion.get()

    override val language: String
        get() = settings.consentLanguage.get()

    override fun observeChanges(): Observable<Unit> = vendorListChangedSubject.hide()

    /**
     * Returns the vendor list, refreshing it from the server first if the cached one is outdated.
     * ignoreRegion - pass true to refresh even when ad prefs won't be shown for the current region
     * useEmbedded - on refresh error or timeout the embedded vendor list will be used instead
     * timeoutMillis - refresh timeout, null means no timeout
     */
    override fun getVendorList(
        ignoreRegion: Boolean,
        useEmbedded: Boolean,
        timeoutMillis: Long?
    ): Single<VendorList> = if (isCachedVendorListUpToDate()) {
        // Even on this path allowOutdated is false, so the file's versions must still meet the
        // server's values or the Single errors.
        ConsentModule.instance.logFine("[VendorList] get vendorList, cached version is actual")
        loadCachedVendorList(allowOutdated = false)
    } else {
        ConsentModule.instance.logFine("[VendorList] get vendorList, outdated version detected. Start refresh...")
        // awaitRefresh follows tryRefresh so that a caller who did not start the fetch still waits
        // for the one in progress, and the timeout covers both steps.
        tryRefresh(ignoreRegion)
            .andThen(refreshTracker.awaitRefresh())
            .applyTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .onErrorResumeNext {
                // Any error reaches this branch, not only a timeout. With useEmbedded the asset is
                // seeded if no valid list is stored, and the read below accepts outdated versions;
                // without it the strict read may fail.
                ConsentModule.instance.logConfig("[VendorList] get vendorList timeout, use embedded=$useEmbedded")
                if (useEmbedded) loadEmbeddedVendorList() else Completable.complete()
            }
            .andThen(loadCachedVendorList(allowOutdated = useEmbedded))
    }

    /**
     * A null timeout leaves the chain unbounded, so it waits as long as the fetch takes.
     */
    private fun Completable.applyTimeout(timeoutMillis: Long?, unit: TimeUnit): Completable {
        return if (timeoutMillis != null) {
            timeout(timeoutMillis, unit)
        } else {
            this
        }
    }

    /**
     * One file in the app's private files directory, overwritten by every save.
     */
    private fun getCachedVendorListFile(): File = File(context.filesDir, "vendor_list.json")

    private fun getCurrentLanguage(): String = context.getLocaleTag()

    /**
     * Runs once on subscription and compares the device locale tag with the publisherCountryCode
     * saved with the last list. An empty stored value means nothing was saved yet, so it returns
     * without emitting. The emitter is never completed.
     */
    private fun emitIfLocaleChanged(emitter: ObservableEmitter<Unit>) {
        val cachedCid = settings.publisherCountryCode.get()
            .ifEmpty { return }
        val currentCid = getCurrentLanguage()
        if (currentCid != cachedCid) {
            emitter.onNext(Unit)
        }
    }

    private fun logLocaleChanged() {
        ConsentModule.instance.logFine("[VendorList] locale changed")
    }

    private fun logLocaleChangeAfterKill() {
        ConsentModule.instance.logFine("[VendorList] locale change when app was killed detected")
    }

    private fun logServerVersionChanged(version: Int) {
        ConsentModule.instance.logFine("[VendorList] server version changed, version=$version")
    }

    private fun logMovedToEu(pair: Pair<Boolean, RegionCode>) {
        ConsentModule.instance.logFine("[VendorList] move to EU detected")
    }

    private fun logEmbeddedError(error: Throwable) {
        ConsentModule.instance.logSevereThrowable(
            "Error during parsing of embedded vendor list",
            error
        )
    }

    // first is true when the region has just changed to EU
    private fun foldRegion(
        acc: Pair<Boolean, RegionCode>,
        newRegion: RegionCode
    ): Pair<Boolean, RegionCode> {
        // Example: acc (false, US) with EU gives (true, EU), and a further EU gives (false, EU),
        // so only the switch into EU is flagged.
        return (acc.second != RegionCode.EU && newRegion == RegionCode.EU) to newRegion
    }

    /**
     * This subscription is never disposed and lives as long as the repository. scan emits its seed
     * (false, current region) first, and the filter drops it.
     */
    init {
        // Server versions of -1 are dropped, matching the -1 that the validity checks below treat
        // as invalid. flatMapCompletable may run refreshes concurrently, and the tracker in
        // tryRefresh merges overlapping fetches.
        Observable.merge(
            Observable.create<Unit> { emitIfLocaleChanged(it) }
                .doOnNext { logLocaleChangeAfterKill() },
            localeChangedObservable.doOnNext { logLocaleChanged() },
            appliesProvider.observeGdprVendorListVersion()
                .filter { it != -1 }
                .doOnNext { logServerVersionChanged(it) },
            appliesProvider.observeRegion()
                .scan(false to appliesProvider.region, ::foldRegion)
                .filter { (movedToEU, _) -> movedToEU }
                .doOnNext { logMovedToEu(it) }
        )
            .flatMapCompletable { refreshVendorListOnStart() }
            .subscribe()
    }

    /**
     * defer delays tryRefresh's checks until the embedded seed has saved its settings.
     * onErrorComplete keeps one failure from ending the merged init stream, which would stop all
     * later triggers.
     */
    private fun refreshVendorListOnStart(): Completable {
        return loadEmbeddedVendorList()
            .andThen(Completable.defer { tryRefresh(false) })
            .onErrorComplete()
    }

    /**
     * Example: cmpVersion 3, stored version 120 and server version 121 gives false. A changed
     * device locale tag also gives false, and a stored -1 always does.
     */
    private fun isCachedVendorListUpToDate(): Boolean {
        val isFullVendorList = specificationVersion2 >= 3
        val isVersionValid = version >= appliesProvider.gdprVendorListVersion &&
                version != -1
        val isSameLanguage = getCurrentLanguage() == settings.publisherCountryCode.get()

        return isVersionValid && isFullVendorList && isSameLanguage
    }

    /**
     * Looser than isCachedVendorListUpToDate because it ignores the server version and the
     * language. It only decides whether the embedded seed is skipped.
     */
    fun hasValidVendorList(): Boolean {
        return version != -1 && specificationVersion2 >= 3
    }

    /**
     * Reading and parsing run on the io scheduler. The list is mapped with the stored
     * consentLanguage, not the current locale.
     */
    private fun loadCachedVendorList(allowOutdated: Boolean): Single<VendorList> {
        return Single.fromCallable { readCachedVendorListFile() }
            .map { parseVendorListJson(it) }
            .map { mapper.toVendorList(settings.consentLanguage.get(), it) }
            .subscribeOn(Schedulers.io())
            .map { vendorList ->
                val currentVersion = appliesProvider.gdprVendorListVersion
                // Example: server spec 3 and version 121 against file spec 3 and version 120
                // throws unless allowOutdated is true.
                val currentSpecificationVersion = appliesProvider.gdprSpecificationVersion
                // A list is rejected when its specification or its version is behind the server's
                // values.
                if (allowOutdated ||
                    vendorList.specificationVersion >= currentSpecificationVersion &&
                    vendorList.version >= currentVersion
                ) {
                    vendorList
                } else {
                    ConsentModule.instance.logWarning("[VendorList] error on loadCachedVendorList: incompatible versions")
                    throw Exception("[VendorList] couldn't load vendor list, loaded version < server")
                }
            }
            .map {
                // Inactive vendors are removed only from the returned copy, and the file on disk
                // keeps all of them.
                it.copy(
                    vendors = it.vendors
                        .filter { vendor -> vendor.isActiveVendor }
                )
            }
    }

    private fun readCachedVendorListFile(): String {
        return getCachedVendorListFile().readText()
    }

    private fun loadEmbeddedVendorList(): Completable {
        //if loaded - no need to load embedded version
        if(hasValidVendorList()) return Completable.complete()
        // The asset is saved with "en" as publisherCountryCode, so for any other locale tag
        // isSameLanguage stays false and the next tryRefresh still fetches.
        return Single.fromCallable { readEmbeddedVendorListAsset() }
            .map { jsonString ->
                // hardcoded default country code
                val defaultCountryCode = "en"
                mapper.toVendorList(defaultCountryCode, parseVendorListJson(jsonString))
                    .also { saveVendorList(it, defaultCountryCode, jsonString) }
                ConsentModule.instance.logConfig("[VendorList] embedded vendor list is loaded from assets")
            }
            .subscribeOn(Schedulers.io())
            .doOnError { logEmbeddedError(it) }
            .ignoreElement()
    }

    private fun readEmbeddedVendorListAsset(): String {
        ConsentModule.instance
            .logFine("[VendorList] Loading stored vendor list from assets")
        return context.assets.open("embedded_vendor_list.json").readText()
    }

    private fun parseVendorListJson(json: String): VendorListDto {
        return gson.fromJson(json, VendorListDto::class.java)
    }

    /**
     * Synchronized so that the embedded seed and a network refresh cannot interleave their writes.
     * Preferences and file are written before observeChanges subscribers are notified.
     */
    @Synchronized
    private fun saveVendorList(vendorList: VendorList, countryCode: String, jsonString: String) {
        settings.cmpVersion.set(vendorList.specificationVersion)
        settings.tcfPolicyVersion.set(vendorList.version)
        settings.consentLanguage.set(vendorList.language)
        settings.publisherCountryCode.set(countryCode)
        settings.cmpId.set(vendorList.vendors.size)
        getCachedVendorListFile().writeText(jsonString)
        vendorListChangedSubject.onNext(Unit)
    }

    private fun tryRefresh(
        ignoreRegion: Boolean,
    ): Completable {
        // The fetch is skipped only if all of these hold: region not EU, GDPR status UNKNOWN,
        // easyPrivacyVersion not 1, and ePrivacy state UNKNOWN. A call with ignoreRegion overrides
        // the skip.
        val isUsToPrivacyRequired = appliesProvider.region != RegionCode.EU &&
            gdprConsentSettings.getState().get() == ConsentStatus.UNKNOWN &&
                (appliesProvider.easyPrivacyVersion != 1 &&
                    privacyConsentSettings.getState().get() == EPrivacyConsentState.UNKNOWN)

        if (isUsToPrivacyRequired && !ignoreRegion) {
            ConsentModule.instance.logFine("[VendorList] vendor list is not needed, ad prefs won't be shown, skipped")
            return Completable.complete()
        } else if (isCachedVendorListUpToDate()) {
            ConsentModule.instance.logFine("[VendorList] vendor list is already updated, skipped")
            return Completable.complete()
        }

        // A caller that loses the race gets awaitRefresh instead of starting a second fetch.
        if (!refreshTracker.tryStartRefresh()) {
            ConsentModule.instance.logFine("[VendorList] Refresh already in progress, skipped")
            return refreshTracker.awaitRefresh()
        }

        ConsentModule.instance.logFine("[VendorList] refresh started")
        val currentLanguage = getCurrentLanguage()

        // The list's language comes from the response header, while the device locale tag is
        // stored as publisherCountryCode. A missing header or body throws through the !! checks
        // and ends in doOnError. use closes the response.
        return requestManager.fetch(currentLanguage)
            .map { response ->
                response.use { resp ->
                    val language = resp.header("X-Easy-Consent-Language")!!
                    val json = resp
                        .body!!
                        .string()
                    language to json
                }
            }
            .map { (language, json) -> json to mapper.toVendorList(language, parseVendorListJson(json)) }
            .doOnSuccess { (json, vendorList) ->
                saveVendorList(vendorList, currentLanguage, json)
                ConsentModule.instance.logFine("[VendorList] Vendor list updated, version=${vendorList.version}")
                // finishRefresh is called on success, error and dispose, so the tracker is
                // released on every exit of this chain.
                refreshTracker.finishRefresh()
            }
            .doOnError {
                ConsentModule.instance.logWarning("[VendorList] Error on vendor list refresh: ${it.message}")
                refreshTracker.finishRefresh()
            }
            .doOnDispose { refreshTracker.finishRefresh() }
            .ignoreElement()
    }

}
