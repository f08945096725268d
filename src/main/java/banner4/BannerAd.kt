/*
 * Contract for one banner ad: showing it, exposing its lifecycle as an Int stream with an activity
 * flag, giving its impression data, and sizing it with a height calculator.
 */
package banner4

import banner.BannerView2
import app.banner.AdaptiveType
import app.banner.BannerHeightCalculator
import impression.AdImpressionInfo
import io.reactivex.Observable

interface BannerAd : BannerView2 {

    fun show(): Boolean

    val stateObservable: Observable<Int>

    val isActive: Boolean

    val impressionData: AdImpressionInfo

    fun resolveSize(calculator: BannerHeightCalculator): AdaptiveType
}
