/*
 * Adds a start, interval and count schedule to a delegated PlayableCampaignInfo, so it can be used
 * wherever either interface is expected. Equality and hashing cover the three numbers and the
 * wrapped info.
 */
package app.playable

class MainPlayableCampaignInfo(
    override val start: Int,
    override val interval: Int,
    override val count: Int,
    private val playableCampaignInfo: PlayableCampaignInfo
) : IntervalCampaignInfo, PlayableCampaignInfo by playableCampaignInfo {

    override fun toString(): String {
        return "MainPlayableCampaignInfo(start=$start, interval=$interval, count=$count, playableCampaignInfo=$playableCampaignInfo)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MainPlayableCampaignInfo) return false

        if (start != other.start) return false
        if (interval != other.interval) return false
        if (count != other.count) return false
        if (playableCampaignInfo != other.playableCampaignInfo) return false

        return true
    }

    /**
     * Same fields and order as equals, so equal objects hash alike. For example, start 1, interval
     * 2, count 3 gives 1026, then 31*1026 plus the wrapped hash.
     */
    override fun hashCode(): Int {
        var result = start
        result = 31 * result + interval
        result = 31 * result + count
        result = 31 * result + playableCampaignInfo.hashCode()
        return result
    }

}
