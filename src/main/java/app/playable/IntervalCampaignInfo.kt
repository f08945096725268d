/*
 * Campaign that repeats from a start value at a fixed interval.
 */
package app.playable

interface IntervalCampaignInfo : CampaignInfo {

    val start: Int
    val interval: Int
    val count: Int

    /**
     * Returns start before it, else the first later step. For example, start 5, interval 10, after
     * 25 gives n=3 and 35. An interval of 0 throws ArithmeticException.
     */
    fun getNextStartAfter(after: Int): Int {
        return if (after < start) {
            start
        } else {
            val n = (after - start) / interval + 1
            start + n * interval
        }
    }

}
