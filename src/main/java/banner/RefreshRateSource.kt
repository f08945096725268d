/*
 * Describes a source of refresh rates: a count, a settable current rate and a minimum.
 */
package banner

interface RefreshRateSource {
    val rateCount: Int
    var currentRate: Int
    fun setMinRate(rate: Int)
}
