package consent6

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Decides which consent page the flow shows next and stores the user's decisions.
 */
internal interface ConsentController {
    /** The current request state, then every change. */
    val consentRequestState: Observable<ConsentRequestState>

    fun observeRequestState(): Observable<ConsentRequestState> = consentRequestState

    /** Prepares the state the decision rests on (region); completes when it is known. */
    fun start(): Completable

    /** The user accepted the terms (Easy consent). */
    fun completeConsent()

    /** The user accepted the ads consent page. */
    fun applyConsent()

    /** Partner counts shown on the ads page. */
    val vendorListManager: VendorListCounts
    val agapManager: PartnersCount
    val analyticsManager: PartnersCount

    /** The CCPA (US privacy) decision. */
    val ccpa: app.privacy.CcpaSettings

    val consentConfig: GdprConfig

    /** Deletion of the user's data on the consent server (privacy settings page). */
    val dataRequestManager: DataRequestManager
    val userIdManager: UserIdManager

    /** The stores the ad preferences read and save: IAB TCF (GDPR), AGAP partners, analytics SDKs (ePrivacy). */
    val gdprSettings: app.gdpr.GdprConsentManager
    val analyticsConsent: consent8.AgapConsentRepository
    val analyticsAll: consent.analytics.EPrivacyConsentManager

    /** The ad preferences were saved into those stores: the flow asks again what is left. */
    fun closeScreen()
}
