package consent6

import android.content.Context
import android.content.Intent
import app.consent.ui.ConsentOpenMode
import app.consent5.ConsentPreference
import app.consent5.ConsentPreferenceImpl
import app.consent5.ConsentState
import app.consent5.PrefsConsentStore
import app.strings.ContextStringProvider
import app.strings.StringProvider
import app.sync.PrefsPrivacyPreferences
import app.sync.PrivacyPreferences
import app.sync.RegionCode
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.lorrafen.consent2.ui.consent.ConsentActivity
import consent.ConsentControllerImpl
import consent2.TaggedPrefs
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import util.time.ClockImpl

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
    }

    private val settingsPrefs =
        RxSharedPreferences.create(context.getSharedPreferences("com.lorrafen.consent.CONSENT_SETTINGS_V2", Context.MODE_PRIVATE))

    private val clock = ClockImpl()

    internal val easyConsent: ConsentPreference =
        ConsentPreferenceImpl(PrefsConsentStore(TaggedPrefs("easyConsent", settingsPrefs)), clock)

    internal val adsConsent: ConsentPreference =
        ConsentPreferenceImpl(PrefsConsentStore(TaggedPrefs("adsConsent", settingsPrefs)), clock)

    internal val applies: PrivacyPreferences = PrefsPrivacyPreferences(TaggedPrefs("applies", settingsPrefs))

    val controller: ConsentController = ConsentControllerImpl(easyConsent, applies, adsConsent)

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
            tcfString = null,
            ccpaString = null,
            allowedByDefault = allowed
        )
    }

    override fun consentAdsObservable(): Observable<ConsentStatus> =
        Observable.merge(easyConsent.changes, adsConsent.changes)
            .startWithItem(Unit)
            .map { currentStatus() }
            .distinctUntilChanged()
}
