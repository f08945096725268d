/*
 * Combines banner display and impression providing with a bid-price stream and tracker setup from
 * a banner config.
 */
package banner4

import adcontroller.ImpressionProvider
import app.ads.banner.BannerConfig
import io.reactivex.Observable

interface BannerAdSession : BannerDisplay, ImpressionProvider {
    fun getBidPrice(): Observable<Double>

    fun setTracker(config: BannerConfig)
}
