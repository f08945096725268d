package ads.campaign

/**
 * value is the lowercase string form, so REWARDED gives "rewarded".
 */
internal enum class CampaignType(val value: String) {
    MAIN("main"),
    REWARDED("rewarded"),
    INTERSTITIAL("interstitial");
}
