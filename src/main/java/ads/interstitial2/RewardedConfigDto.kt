/*
 * Gson-mapped settings for rewarded ads, with nested blocks for a mediator and for the DalvaVel
 * auction. Every field is nullable with a null default, so a key missing from the JSON leaves its
 * field null instead of failing the parse. On/off switches arrive as Int values rather than
 * booleans, and the code that reads them decides how each number is treated.
 */
package ads.interstitial2

import com.google.gson.annotations.SerializedName

data class RewardedConfigDto(
    @SerializedName("enabled")
    val isEnabled: Int? = null,
    @SerializedName("placements")
    val placements: Set<String>? = null,
    @SerializedName("retry_strategy")
    val retryStrategy: List<Long>? = null,
    @SerializedName("show_without_connection")
    val shouldShowWithoutConnection: Int? = null,
    @SerializedName("wait_dalvavel")
    val shouldWaitDalvaVel: Int? = null,
    @SerializedName("mediator")
    val mediator: MediatorConfigDto? = null,
    @SerializedName("dalvavel")
    val dalvavel: DalvaVelConfigDto? = null,
    @SerializedName("thread_count_limit")
    val threadCountLimit: Int? = null
) {
    /**
     * The mediator block's "tmax" key is exposed under the name timeout.
     */
    data class MediatorConfigDto(
        @SerializedName("enabled")
        val isEnabled: Int? = null,
        @SerializedName("network")
        val network: String? = null,
        @SerializedName("tmax")
        val timeout: Long? = null
    )

    /**
     * Implements DalvaVelConfig directly, so the parsed object can be passed on without mapping.
     * pound_hard_step is a list, while pound_soft_step is a single value.
     */
    data class DalvaVelConfigDto(
        @SerializedName("enabled")
        override val isEnabled: Int? = null,
        @SerializedName("tmax")
        override val auctionTimeoutMillis: Long? = null,
        @SerializedName("min_price")
        override val minPrice: Double? = null,
        @SerializedName("price_floor_step")
        override val priceFloorStep: Double? = null,
        @SerializedName("networks")
        override val networks: Set<String>? = null,
        @SerializedName("pound_count")
        override val poundCount: Int? = null,
        @SerializedName("pound_thread")
        override val poundThreadCount: Int? = null,
        @SerializedName("pound_soft_step")
        override val poundSoftStep: Double? = null,
        @SerializedName("pound_hard_step")
        override val poundHardSteps: List<Double>? = null,
        @SerializedName("pound_networks")
        override val poundNetworks: Set<String>? = null
    ) : DalvaVelConfig
}
