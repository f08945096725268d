/*
 * Receives the outcome of each load cycle, with revenue on success.
 */
package ads.banner.cycle

interface DalvaVelCallback : BannerListener {

    fun onBannerLoaded(revenue: Double)
    fun onBannerFailed()
}
