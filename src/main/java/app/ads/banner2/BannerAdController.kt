package app.ads.banner2

import app.ads.banner.BannerConfig
import impression.AdImpressionInfo
import io.reactivex.rxjava3.core.Observable

interface BannerAdController {
    val status: ReadyState
    val revenueStream: Observable<AdImpressionInfo>
    val impressionData: AdImpressionInfo?

    fun applyConfig(config: BannerConfig)
    fun load(): Boolean
    fun setPlacement(placement: String)
    fun setPaused(paused: Boolean)
    fun setPrice(priceFloor: Double?)
    /**
     * In BannerAdManager this changes only which cycle load() targets, not which one is shown.
     */
    fun swapActiveCycle()
    fun showAd(): ShowResult
    fun reset()

    data class ReadyState(
        val loading: Boolean,
        val mediatorFinished: Boolean,
        val readyToShow: Boolean,
    )

    /**
     * BannerAdManager returns null impressionData whenever showSuccess is false.
     */
    data class ShowResult(
        val showSuccess: Boolean,
        val impressionData: AdImpressionInfo?,
    )
}
