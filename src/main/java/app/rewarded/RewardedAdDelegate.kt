/*
 * Rewarded listener and impression contract, plus view attachment from a RewardedConfig and a
 * revenue stream.
 */
package app.rewarded

import adcontroller.ImpressionProvider
import app.rewarded2.RewardedConfig
import io.reactivex.rxjava3.core.Observable

internal interface RewardedAdDelegate : RewardedListener2, ImpressionProvider {

    fun attachView(config: RewardedConfig)

    val revenue2: Observable<Double>
}
