/*
 * Extends ConsentFacade with the reads of a consent store. Plain properties give the dialog style,
 * the version state and whether consent is required. Rx streams give per-SDK consent, ad
 * eligibility and status changes, and Completables signal analytics readiness and terms flow
 * completion.
 */
package consent6

import analytics4.AnalyticsSdk
import app.reset.DataClearerSource
import app.sync.EasyPrivacyStyle
import app.sync.ListVersionState
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface PrivacyConsentStore : ConsentFacade {

    val dialogStyle: EasyPrivacyStyle
    val consentInfo: ListVersionState
    val isConsentRequired: Boolean

    fun setListener(listener: DataClearerSource?)
    fun getConsentStates(): Observable<Map<AnalyticsSdk, Boolean>>

    fun canShowAds(): Observable<Boolean>

    fun analyticsConsentReady(): Completable
    fun termsFlowCompletion(): Completable
    fun consentChanges(): Observable<ConsentStatus>
}
