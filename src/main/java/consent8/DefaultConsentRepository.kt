/*
 * Persists agap consent through AgapConsentSettings, building the stored consent string from the
 * partner map with the generator and taking partners from AgapPartnerSource. updateConsent saves
 * the map, string, specification and version before the state. getConsentStateInfo reports them
 * only when all are set.
 */
package consent8

import consent.settings.BaseConsentRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import util.time.Clock
import vendors.AgapPartner
import vendors.AgapPartnerSource

/**
 * Consent repository implementation that provides access to
 * user consent params
 */
internal class DefaultConsentRepository(
    calendar: Clock,
    private val settings: AgapConsentSettings,
    private val listProvider: AgapPartnerSource,
    private val agapStringGenerator: AgapStringGenerator = DefaultAgapStringGenerator()
) : BaseConsentRepository<ConsentState>(
    settings,
    calendar
), AgapConsentRepository {

    private val isInitialized: Boolean = true

    /**
     * Any state other than UNKNOWN, REJECTED included, counts as consent given.
     */
    override fun hasConsentGiven(): Boolean = getState() != ConsentState.UNKNOWN

    override fun getConsentStateInfo(): AgapConsentStateInfo {
        val version = settings.version.get()
        val partnerConsentMap = settings.partnerConsentMap
        val agapConsentString = settings.agapConsentString
        val specification = settings.consentStringSpecification

        // All four prefs must be set and the version must not be -1; a stored version 3 with no
        // consent string yields an empty map with version -1.
        return if (version != -1
            && partnerConsentMap.isSet()
            && agapConsentString.isSet() && specification.isSet()
        ) {
            AgapConsentStateInfo(
                agapPartnersConsent = partnerConsentMap.get(),
                version = version
            )
        } else {
            AgapConsentStateInfo(emptyMap(), -1)
        }
    }

    /**
     * Returns before the list loads and the subscription is not kept; every listed partner is
     * accepted with the partner list version.
     */
    override fun refreshPartnerList() {
        getPartnerList()
            .subscribeOn(Schedulers.io())
            .subscribe({ newList ->
                val partnersMap = newList.associate { agapPartner -> agapPartner.id to true }
                updateConsent(
                    ConsentState.ACCEPTED,
                    AgapConsentStateInfo(agapPartnersConsent = partnersMap, version = getPartnerListVersion())
                )
            }, { _ -> })
    }

    override fun getPartnerListVersion(): Int {
        return listProvider.partnerCount
    }

    override fun getPartnerList(): Single<List<AgapPartner>> {
        return listProvider.getPartners()
    }

    override fun getAgapConsentString(): String {
        return settings.agapConsentString.get()
    }

    override fun updateConsent(state: ConsentState, consentStateInfo: AgapConsentStateInfo) {
        saveConsentStateInfo(consentStateInfo)
        setState(state)
    }

    fun saveConsentStateInfo(value: AgapConsentStateInfo) {
        settings.partnerConsentMap.set(value.agapPartnersConsent)
        // The string is built from the same map, and the specification records the generator's
        // version, which is 1 for the default generator.
        settings.agapConsentString.set(agapStringGenerator.serialize(value.agapPartnersConsent))
        settings.consentStringSpecification.set(agapStringGenerator.version)
        settings.version.set(value.version)
    }
}
