package app.ads.banner

import com.lorrafen.ads.AdNetwork

interface BannerRefreshRate {

    /**
     * Show time in milliseconds for a network; null is accepted.
     */
    fun getTimeShowMillis(network: AdNetwork?): Long

    /**
     * Precache load time in milliseconds.
     */
    val precacheTimeLoadMillis: Long

    val switchBarrier: Int

}
