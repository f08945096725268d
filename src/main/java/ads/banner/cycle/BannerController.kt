/*
 * Defines a banner controller that loads and shows ads: config and request tag shape requests,
 * stateStream reports load progress, and canShow gates show.
 */
package ads.banner.cycle

import ads.events.AdImpressionInfo as AdControllerLoadStateInfo
import app.ads.banner.BannerConfig
import banner4.BannerAd
import impression.AdImpressionInfo
import io.reactivex.rxjava3.core.Observable

interface BannerController {
    fun updatePriceFloor(priceFloor: Double?)
    var config: BannerConfig
    var requestTag: String
    val banner: BannerAd?
    val showingAd: AdImpressionInfo?
    val stateStream: Observable<AdControllerLoadStateInfo>
    val isLoading: Boolean
    val isMediatorFinished: Boolean
    fun canShow(): Boolean
    /**
     * Returns false when no new load starts, such as while loading or holding a banner.
     */
    fun load(): Boolean
    fun show(): Boolean
    fun hide()
    fun cancelLoad(rollback: Boolean)
}
