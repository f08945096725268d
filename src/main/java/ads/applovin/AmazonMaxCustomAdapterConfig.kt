/*
 * Holds the Amazon slot ids and app key used for a custom MAX adapter.
 */
package ads.applovin

import app.ext.isNotNullOrEmpty

data class AmazonMaxCustomAdapterConfig(
    val enabled: Boolean = true,
    val appKey: String? = null,
    val bannerSlotUuid: String? = null,
    val interSlotUuid: String? = null,
    val interVideoSlotUuid: String? = null,
    val rewardedSlotUuid: String? = null,
) {
    /**
     * Computed once from the constructor value, so it is true only when a non-empty inter video
     * slot id was given.
     */
    val hasInterVideoSlot = interVideoSlotUuid.isNotNullOrEmpty()
}
