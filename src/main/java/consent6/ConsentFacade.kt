package consent6

import io.reactivex.rxjava3.core.Observable

/**
 * Read side of the consent state for the ads and analytics parts.
 */
interface ConsentFacade {
    /** Emits the current status, then every change. */
    fun consentAdsObservable(): Observable<ConsentStatus>
}
