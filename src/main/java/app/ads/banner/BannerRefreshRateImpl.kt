package app.ads.banner

import com.lorrafen.ads.AdNetwork

/**
 * Per-network show times override defaultTimeShowMillis; with an empty map, every network uses the
 * default.
 */
internal data class BannerRefreshRateImpl(
    private val defaultTimeShowMillis: Long,
    private val timeShowMillisByNetwork: Map<AdNetwork, Long>,
    override val precacheTimeLoadMillis: Long,
    override val switchBarrier: Int,
) : BannerRefreshRate {

    // Falls back to the default time when there is no network or no value for it
    override fun getTimeShowMillis(network: AdNetwork?): Long =
        network?.let(timeShowMillisByNetwork::get)
            ?: defaultTimeShowMillis

}
