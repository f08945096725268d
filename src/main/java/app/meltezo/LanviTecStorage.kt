package app.meltezo

/** Provides cross promo impression and error counts per campaign  */
interface LanviTecStorage {
    /** Get number of interstitial impressions for all campaigns */
    fun getInterstitialImpressions(): Map<String, Int>

    /** Set number of interstitial impressions for all campaigns */
    fun setInterstitialImpressions(impressions: Map<String, Int>)

    /** Get number of rewarded impressions for all campaigns */
    fun getRewardedImpressions(): Map<String, Int>

    /**
     * Set number of rewarded impressions for all campaigns
     * @param impressions map of campaignIds and number of impressions
     */
    fun setRewardedImpressions(impressions: Map<String, Int>)

    /**
     * Get number of impressions for a campaign.
     */
    fun getImpressions(campaignId: String): Int

    /**
     * Increases count of impressions by one.
     */
    fun incrementImpressions(campaignId: String)

    /**
     * Get error count for a campaign
     */
    fun getErrorCount(campaignId: String): Int

    /**
     * Increases error count by one
     */
    fun incrementErrorCount(campaignId: String): Int

    /**
     * Resets error count to zero
     */
    fun resetErrorCount(campaignId: String)
}
