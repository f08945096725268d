/*
 * Reads and writes a stored count of rewarded ad impressions.
 */
package app.rewarded

interface RewardedStateStore {

    fun getImpressionCount(): Int
    fun setImpressionCount(value: Int)
}
