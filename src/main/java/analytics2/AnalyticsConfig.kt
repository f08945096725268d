package analytics2

/** Ads analytics settings: every how many impressions "ads_value_nimpression" goes out. */
interface AnalyticsConfig {
    val adsValueNImpressionCount: Int
}
