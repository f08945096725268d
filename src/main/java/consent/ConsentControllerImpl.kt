/*
 * Works the flow out as a stream: updates is poked after each decision, close or region load, and
 * is combined with the stored region, so a change to either recomputes the next page. Decisions
 * are written to their stores before the poke, so requestState reads the new values. The ad
 * preference stores and the CCPA settings are built from the supplied functions on first access.
 */
package consent

import app.consent5.ConsentPreference
import app.consent5.ConsentState
import app.gdpr.ConsentStatus
import consent.settings.ConsentRepository
import app.sync.PrivacyPreferences
import app.sync.RegionCode
import consent6.ConsentController
import consent6.DataRequestManager
import consent6.GdprConfig
import consent6.PartnersCount
import consent6.UserIdManager
import consent6.VendorListCounts
import app.privacy.CcpaSettings
import app.gdpr.GdprConsentManager
import consent.analytics.EPrivacyConsentManager
import consent8.AgapConsentRepository
import consent6.ConsentRequestState
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Terms (Easy consent) come first for everyone; the ads page follows where GDPR applies (EU) and
 * the ads consent is not given yet; else the flow is finished.
 */
internal class ConsentControllerImpl(
    private val easyConsent: ConsentPreference,
    private val applies: PrivacyPreferences,
    private val adsConsent: ConsentRepository<ConsentStatus>,
    override val vendorListManager: VendorListCounts,
    override val agapManager: PartnersCount,
    override val analyticsManager: PartnersCount,
    ccpaProvider: () -> CcpaSettings,
    override val dataRequestManager: DataRequestManager,
    override val userIdManager: UserIdManager,
    private val regionRequest: Completable = Completable.complete(),
    adPrefsStores: () -> Triple<GdprConsentManager, AgapConsentRepository, EPrivacyConsentManager>,
    private val onAdsAccepted: () -> Unit = {}
) : ConsentController {

    private val stores by lazy(adPrefsStores)
    override val gdprSettings get() = stores.first
    override val analyticsConsent get() = stores.second
    override val analyticsAll get() = stores.third

    override fun closeScreen() = updates.onNext(Unit)

    // Must stay above consentRequestState, whose initializer subscribes to it; Kotlin runs
    // property initializers in declaration order. The default value lets the stream emit as soon
    // as the region observable does.
    private val updates = BehaviorSubject.createDefault(Unit)

    override val ccpa: CcpaSettings by lazy(ccpaProvider)

    override val consentConfig = object : GdprConfig {
        // Reads the stored region on every access instead of keeping a value.
        override val isGdpr: Boolean get() = applies.getRegion().get() == RegionCode.EU
    }

    // distinctUntilChanged drops pokes that leave the page the same. E.g. closeScreen while
    // SHOW_ADS_CONSENT still holds emits nothing new.
    override val consentRequestState: Observable<ConsentRequestState> =
        Observable.combineLatest(updates, applies.getRegion().asObservable()) { _, region ->
            requestState(region)
        }.distinctUntilChanged()

    private fun requestState(region: RegionCode): ConsentRequestState = when {
        easyConsent.getState() == ConsentState.UNKNOWN -> ConsentRequestState.SHOW_EASY_CONSENT
        region == RegionCode.EU && adsConsent.getState() == ConsentStatus.UNKNOWN -> ConsentRequestState.SHOW_ADS_CONSENT
        else -> ConsentRequestState.FINISH
    }

    // Pokes only when the region request completes; an error passes through with no recompute.
    override fun start(): Completable = regionRequest.doOnComplete { updates.onNext(Unit) }

    override fun completeConsent() {
        ConsentModule.instance.logInfo("[ConsentController] terms accepted")
        easyConsent.setState(ConsentState.ACCEPTED)
        updates.onNext(Unit)
    }

    override fun applyConsent() {
        ConsentModule.instance.logInfo("[ConsentController] ads consent accepted")
        adsConsent.setState(ConsentStatus.ACCEPTED)
        // Accepted (no longer unknown), the GDPR store records the full vendor and partner state of the vendor list.
        gdprSettings.reset()
        onAdsAccepted()
        updates.onNext(Unit)
    }
}
