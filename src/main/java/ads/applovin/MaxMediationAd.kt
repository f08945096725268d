/*
 * Adapts a loaded MaxAd to both AdImpression and MediationAd. Price, network and creative go to
 * the base impression. The MAX names, demand source and adapter type are read once at construction
 * and added to every event this impression fills. Creation goes through the shared Factory.
 */
package ads.applovin

import com.applovin.mediation.MaxAd
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdType
import com.lorrafen.analytics.event.Event
import impression.AdImpression
import impression.ImpressionId

/**
 * A loaded MAX ad. loadedAt is the request time and shownAt the load end (-1 when only revenue is
 * known); the network is the MAX network name mapped to [AdNetwork].
 */
internal class MaxMediationAd(
    maxAd: MaxAd,
    adType: AdType,
    impressionId: ImpressionId,
    requestTime: Long,
    completeTime: Long,
    private val countryCode: String?,
) : AdImpression(
    adType = adType,
    id = impressionId,
    revenue = maxAd.revenue,
    loadedAt = requestTime,
    shownAt = completeTime,
    network = MaxAdNetworkMapper.mapNetwork(maxAd.networkName) ?: AdNetwork.UNKNOWN,
    networkPlacement = maxAd.getAmazonPricePoint(),
    creativeId = maxAd.creativeId,
), MediationAd {

    /**
     * These fields are read from the MaxAd when the object is built, not on each access.
     */
    override val networkName: String = maxAd.networkName
    override val adUnitId: String = maxAd.adUnitId
    override val placement: String? = maxAd.placement
    /**
     * Null when getAmazonBidderId gives nothing; the adSource parameter is then left out of
     * events.
     */
    override val adSource: String? = maxAd.getAmazonBidderId()
    private val adapterType: AdapterType? = maxAd.getAdapterType()

    override fun populateEvent(eventBuilder: Event.Builder) {
        // Base impression parameters go in first, then the MAX ones; optional values are added
        // only when not null.
        super.populateEvent(eventBuilder)
        eventBuilder.putString("adUnitId", adUnitId)
        eventBuilder.putString("maxNetworkName", networkName)
        adSource?.let { eventBuilder.putString("adSource", it) }
        adapterType?.let { eventBuilder.putInt("adapterType", it.value) }
        // The country is the one passed in at creation, so it is absent when the provider had no
        // country, for example before MAX finished init.
        countryCode?.let { eventBuilder.putString("country", it) }
    }

    class Factory {
        /**
         * Returns the MediationAd interface, so callers don't depend on this class.
         */
        fun create(
            maxAd: MaxAd,
            adType: AdType,
            impressionId: ImpressionId,
            requestTime: Long,
            completeTime: Long,
            providerCountry: String?,
        ): MediationAd = MaxMediationAd(maxAd, adType, impressionId, requestTime, completeTime, providerCountry)
    }

    companion object {
        /**
         * One shared Factory instance for all callers.
         */
        val factory = Factory()
    }
}
