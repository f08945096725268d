package consent8

import consent.settings.ConsentRepository
import io.reactivex.Single
import vendors.AgapPartner

/**
 * Consent repository that also holds the agap partner list and the per-partner consent map saved
 * with it.
 */
internal interface AgapConsentRepository : ConsentRepository<ConsentState> {

    /**
     * Loads agap partner list and accepts all of its partners
     */
    fun refreshPartnerList()

    /**
     * Current agap partner list version
     */
    fun getPartnerListVersion(): Int

    /**
     * Agap partners list
     */
    fun getPartnerList(): Single<List<AgapPartner>>

    /**
     * Returns agap string
     */
    fun getAgapConsentString(): String

    /**
     * Returns consent state info
     */
    fun getConsentStateInfo(): AgapConsentStateInfo

    /**
     * Updates consent state and state info
     */
    fun updateConsent(state: ConsentState, consentStateInfo: AgapConsentStateInfo)
}
