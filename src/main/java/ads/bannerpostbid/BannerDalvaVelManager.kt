/*
 * Banner auction contract that creates one loader per impression and binds or releases a banner
 * container across the adapters.
 */
package ads.bannerpostbid

import ads.bidding.AdapterSource
import ads.load.AdLoader2
import banner4.BannerAd
import banner4.BannerContainer
import impression.ImpressionId

internal interface BannerDalvaVelManager : AdapterSource {

    fun createRequest(
        impressionId: ImpressionId,
        placement: String,
        impressionPrice: Double?
    ): AdLoader2<BannerAd>

    fun attach(bannerContainer: BannerContainer)

    fun unregister()
}
