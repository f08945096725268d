/*
 * Declares a banner bid adapter that can be bound to a container and released.
 */
package ads.bannerpostbid

import ads.bidding.BidAdapter
import banner4.BannerAd
import banner4.BannerContainer

internal interface BannerDalvaVelAdapter :
    BidAdapter<BannerDalvaVelParams, BannerAd> {

    fun attach(bannerContainer: BannerContainer)

    fun unregister()
}
