package app.rewarded

import app.impression.ImpressionProvider
import app.rewarded2.RewardedConfig
import lv.r_2

/**
 * Adds view attachment and a Double revenue source to both inherited contracts.
 */
interface RewardedAdDelegate : RewardedListener2, ImpressionProvider {

    fun attachView(config: RewardedConfig)

    val revenue2: r_2<Double>
}
