/*
 * The interstitial controller's contract: config, enable and disable, cache and readiness checks,
 * and show per placement. It also offers streams of revenue, load state, impressions and callback
 * codes.
 */
package app.interstitial

import app.reactive.Option
import impression.AdImpressionInfo
import interstitial.InterstitialConfig
import io.reactivex.Observable
import ads.events.AdImpressionInfo as AdControllerLoadStateInfo

/**
 * The interstitial load/show controller as InterstitialControllerImpl offers it.
 */
internal interface InterstitialController {
    fun getImpressionData(): AdImpressionInfo?

    fun getRevenueObservable(): Observable<Double>

    /**
     * The import alias keeps this event-side impression type apart from
     * impression.AdImpressionInfo, which the other methods use.
     */
    fun getLoadStateObservable(): Observable<AdControllerLoadStateInfo>

    fun isCached(placement: String): Boolean

    /**
     * Option lets the stream report a missing impression, since RxJava streams cannot emit null.
     */
    fun getImpressionObservable(): Observable<Option<AdImpressionInfo>>

    fun isReadyToShow(placement: String): Boolean

    fun disable()

    fun getCallbackObservable(): Observable<Int>

    fun enable()

    fun setConfig(value: InterstitialConfig)

    fun show(placement: String): Boolean

    fun updateInterDelay()
}
