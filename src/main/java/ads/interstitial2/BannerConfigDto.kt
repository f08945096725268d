/*
 * Describes the banner section of the ads configuration as Gson-mapped data classes. The outer
 * class holds banner-wide switches and lists, and nests separate mediator, DalvaVel auction and
 * refresh-rate shapes. The DalvaVel shape implements DalvaVelConfig, so code written against that
 * interface can read the banner auction settings directly. Every field is nullable and defaults to
 * null when its key is missing.
 */
package ads.interstitial2

import com.google.gson.annotations.SerializedName

/**
 * isEnabled, shouldWaitDalvaVel and autoReuse are Int rather than Boolean, so Gson expects JSON
 * numbers for them. retryStrategy and refreshStrategy keep their JSON order. placements is a Set,
 * so duplicate placement strings collapse to one entry.
 */
data class BannerConfigDto(
    @SerializedName("enabled") val isEnabled: Int? = null,
    @SerializedName("placements") val placements: Set<String>? = null,
    @SerializedName("retry_strategy") val retryStrategy: List<Long>? = null,
    @SerializedName("refresh_strategy") val refreshStrategy: List<RefreshRateDto>? = null,
    @SerializedName("wait_dalvavel") val shouldWaitDalvaVel: Int? = null,
    @SerializedName("mediator") val mediatorConfig: MediatorConfigDto? = null,
    @SerializedName("dalvavel") val dalvaVelConfig: DalvaVelConfigDto? = null,
    @SerializedName("thread_count_limit") val threadCountLimit: Int? = null,
    @SerializedName("auto_reuse") val autoReuse: Int? = null,
) {

    /**
     * This is separate from DalvaVelConfigDto and has its own "enabled" and "tmax" keys.
     */
    data class MediatorConfigDto(
        @SerializedName("enabled") val isEnabled: Int? = null,
        @SerializedName("network") val network: String? = null,
        @SerializedName("tmax") val timeout: Long? = null,
        @SerializedName("adaptive") val adaptive: Int? = null,
    )

    /**
     * The overridden fields come from DalvaVelConfig and its parent; "adaptive" and the precache
     * fields exist only here.
     */
    data class DalvaVelConfigDto(
        @SerializedName("enabled") override val isEnabled: Int? = null,
        @SerializedName("tmax") override val auctionTimeoutMillis: Long? = null,
        @SerializedName("min_price") override val minPrice: Double? = null,
        @SerializedName("price_floor_step") override val priceFloorStep: Double? = null,
        @SerializedName("networks") override val networks: Set<String>? = null,
        @SerializedName("adaptive") val adaptive: Int? = null,
        @SerializedName("precache_time") val precacheTimeSeconds: Int? = null,
        @SerializedName("precache_price_multiplier") val precachePriceMultiplier: Double? = null,
        @SerializedName("pound_count") override val poundCount: Int? = null,
        @SerializedName("pound_thread") override val poundThreadCount: Int? = null,
        @SerializedName("pound_soft_step") override val poundSoftStep: Double? = null,
        @SerializedName("pound_hard_step") override val poundHardSteps: List<Double>? = null,
        @SerializedName("pound_networks") override val poundNetworks: Set<String>? = null,
    ) : DalvaVelConfig

    /**
     * Describes one refresh rule. time_show_by_network must be a JSON object: its string keys and
     * Long values fill timeShowByNetworkSeconds alongside the single default value. Each field
     * stays null when its key is absent.
     */
    data class RefreshRateDto(
        @SerializedName("time_show") val defaultTimeShowSeconds: Long? = null,
        @SerializedName("time_show_by_network") val timeShowByNetworkSeconds: Map<String, Long>? = null,
        @SerializedName("precache_time") val preCacheTimeSeconds: Long? = null,
        @SerializedName("switch_barrier") val switchBarrier: Int? = null
    )
}
