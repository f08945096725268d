package app.ads.format

/**
 * Enum of ad formats.
 */
enum class AdFormat {
    /**
     * Reordering these entries changes their ordinal values.
     */
    BANNER,
    MREC,
    LEADERBOARD,
    BANNER_SMART,
    INTERSTITIAL,
    REWARDED_VIDEO,
    INSTREAM_VIDEO
}
