/*
 * Declares suspend operations to load partner entries by name, refresh the version, save one entry
 * and read one partner's consent value.
 */
package partnerapi

import analytics.events5.EventCountDbo

interface PartnerRepository {
    suspend fun fetchPartnerList(names: Set<String>): List<EventCountDbo>

    suspend fun fetchPartnerVersion()

    suspend fun savePartner(partner: EventCountDbo)

    suspend fun getPartnerConsent(name: String): Int

}
