/*
 * Supplies the partner list asynchronously, along with the number of parsed partners.
 */
package vendors

import io.reactivex.Single

internal interface AgapPartnerSource {
    fun getPartners(): Single<List<AgapPartner>>

    val partnerCount: Int
}
