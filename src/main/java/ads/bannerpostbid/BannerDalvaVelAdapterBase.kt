/*
 * Base banner bid adapter that fixes the ad type to banner and holds the container from attach
 * until unregister clears it.
 */
package ads.bannerpostbid

import ads.bidding.BaseBidAdapter
import app.pricing.AdUnitSource
import banner4.BannerAd
import banner4.BannerContainer
import com.lorrafen.ads.AdType
import util.time.Clock

internal abstract class BannerDalvaVelAdapterBase<AdUnitT : Any, ProviderT : AdUnitSource<AdUnitT>>(
    provider: ProviderT,
    calendar: Clock
) : BaseBidAdapter<BannerDalvaVelParams, BannerAd, AdUnitT, ProviderT>(
    adType = AdType.BANNER,
    provider = provider,
    calendar = calendar
), BannerDalvaVelAdapter {

    /**
     * Null before attach and after unregister. Subclasses can read it, but only attach and
     * unregister write it.
     */
    protected var container: BannerContainer? = null
        private set

    override fun attach(bannerContainer: BannerContainer) {
        container = bannerContainer
    }

    override fun unregister() {
        container = null
    }
}
