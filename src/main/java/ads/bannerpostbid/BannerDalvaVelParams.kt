/*
 * Per-auction input for banner adapters: the impression id and the placement.
 */
package ads.bannerpostbid

import impression.ImpressionId

internal data class BannerDalvaVelParams(
    val impressionId: ImpressionId,
    val placement: String
)
