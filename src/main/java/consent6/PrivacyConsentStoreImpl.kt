package consent6

import analytics4.AnalyticsSdk
import app.reset.DataClearerSource
import app.sync.AppliesProvider
import app.sync.EasyPrivacyStyle
import app.sync.ListVersionState
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import consent.analytics.EPrivacyConsentManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * The consent state the analytics side reads: per analytics SDK flags from the ePrivacy consent,
 * given once the consent flow has finished, and the user-data clearer the privacy page runs.
 */
internal class PrivacyConsentStoreImpl(
    private val facade: ConsentFacade,
    private val ePrivacy: EPrivacyConsentManager,
    private val appliesProvider: AppliesProvider,
    private val flowFinished: Completable,
    private val termsAccepted: Completable,
    private val consentRequired: () -> Boolean
) : PrivacyConsentStore, ConsentFacade by facade {

    @Volatile
    var dataClearer: DataClearerSource? = null
        private set

    override val dialogStyle: EasyPrivacyStyle
        get() = appliesProvider.easyPrivacyStyle

    /** NEW where the ePrivacy (analytics list) consent is in force, OLD where not, UNDEFINED before the server answered. */
    override val consentInfo: ListVersionState
        get() = appliesProvider.easyPrivacyVersion.let {
            if (it < 0) ListVersionState.UNDEFINED else if (it == 0) ListVersionState.OLD else ListVersionState.NEW
        }

    override val isConsentRequired: Boolean
        get() = consentRequired()

    override fun setListener(listener: DataClearerSource?) {
        dataClearer = listener
    }

    /** After the consent flow: the flag of each analytics SDK, then every change. */
    override fun getConsentStates(): Observable<Map<AnalyticsSdk, Boolean>> =
        analyticsConsentReady().andThen(
            ePrivacy.changes.startWithItem(Unit)
                .map { AnalyticsData.values().associate { it.analytics to ePrivacy.isAnalyticsEnabled(it) } }
                .distinctUntilChanged()
        )

    override fun analyticsConsentReady(): Completable = flowFinished

    override fun termsFlowCompletion(): Completable = termsAccepted

    override fun consentChanges(): Observable<ConsentStatus> = consentAdsObservable()

    /** true while the consent flow is still to be passed; completes once it is. */
    override fun canShowAds(): Observable<Boolean> = Observable.just(true).concatWith(flowFinished)
}
