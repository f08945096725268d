/*
 * Campaign kinds, each paired with a lowercase string value.
 */
package ads.campaign

enum class CampaignType(val value: String) {
    MAIN("main"),
    REWARDED("rewarded"),
    INTERSTITIAL("interstitial");
}
