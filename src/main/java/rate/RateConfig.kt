package rate

/**
 * Rate dialog settings read from remote config "rate" (or "ads1.rate"): the dialog is due from the
 * [start]-th attempt, then every [interval] attempts, at most [count] times. Without a config it is off.
 */
data class RateConfig(
    val start: Int = 0,
    val interval: Int = 0,
    val count: Int = 0,
    val enabled: Boolean = false,
    val version: Int = 0,
) {
    val isEnabled: Boolean get() = enabled
    val viewLimit: Int get() = count
}

/** The settings RateManager works with; the defaults until the remote config arrives. */
typealias RateSettings = RateConfig
typealias DefaultRateSettings = RateConfig
