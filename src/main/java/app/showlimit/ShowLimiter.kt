/*
 * Contract for a per-placement show check with a replaceable game config.
 */
package app.showlimit

import interstitial.GameDataConfig

internal interface ShowLimiter {

    fun canShow(placement: String): Boolean

    fun setConfig(config: GameDataConfig)
}
