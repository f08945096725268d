package app.ads.banner2

import ads.events.AdImpressionInfo as AdControllerLoadStateInfo
import app.ads.banner.BannerConfig
import impression.AdImpressionInfo

/**
 * Two banner load cycles seen as one: load on the active cycle, show whichever cycle is ready.
 */
internal interface BannerAdController {

    /** The load states of both cycles. */
    val revenueStream: io.reactivex.rxjava3.core.Observable<AdControllerLoadStateInfo>

    /** The impression of the banner showing now, if any. */
    val impressionData: AdImpressionInfo?

    val status: ReadyState

    fun applyConfig(config: BannerConfig)
    fun reset()
    fun load(): Boolean
    fun setPlacement(placement: String)
    fun setPaused(paused: Boolean)
    fun setPrice(priceFloor: Double?)
    fun swapActiveCycle()
    fun showAd(): ShowResult

    data class ReadyState(val isLoading: Boolean, val isMediatorFinished: Boolean, val canShow: Boolean)

    data class ShowResult(val isShown: Boolean, val impressionData: AdImpressionInfo?)
}
