package adconfig

/**
 * Settings every ad type (banner, interstitial, rewarded) shares.
 */
interface AdTypeConfig {
    val isEnabled: Boolean

    /** Placements the ad type may be shown in. */
    val placements: Set<String>

    /** Whether the post-bid auction is awaited before showing. */
    val shouldWaitDalvaVel: Boolean

    /** Delays in ms between load retries. */
    val retryStrategy: List<Long>

    /** Loads are skipped above this many threads; null means no limit. */
    val threadCountLimit: Int?
}
