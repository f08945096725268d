/*
 * Maps a JSON interstitial config onto Kotlin properties through Gson's SerializedName keys.
 * Nested objects for game data, the mediator and DalvaVel each get their own data class, and
 * "cross_promo" becomes InterstitialLanviTecConfigDto. Every parameter has a null default, so
 * Kotlin provides a no-argument constructor and any key missing from the JSON stays null; callers
 * must choose their own fallbacks. Keys such as "enabled", "tmax" and "placements" repeat at
 * different levels, and each binds only within its own object.
 */
package ads.interstitial2

import com.google.gson.annotations.SerializedName

/**
 * Property names differ from their JSON keys: "cross_promo" fills lanviTecConfig and "inter_delay"
 * fills interDelaySeconds. Renaming a property is therefore harmless, but editing a SerializedName
 * string changes which key is read. Flags such as isEnabled are Int?, so the JSON must carry
 * numbers rather than true or false. retryStrategy is a List and keeps array order, while
 * placements is a Set and collapses duplicate names.
 */
data class InterstitialConfigDto(
    @SerializedName("enabled")
    val isEnabled: Int? = null,
    @SerializedName("placements")
    val placements: Set<String>? = null,
    @SerializedName("inter_delay")
    val interDelaySeconds: Long? = null,
    @SerializedName("retry_strategy")
    val retryStrategy: List<Long>? = null,
    @SerializedName("show_without_connection")
    val shouldShowWithoutConnection: Int? = null,
    @SerializedName("wait_dalvavel")
    val shouldWaitDalvaVel: Int? = null,
    @SerializedName("game_data")
    val gameDataConfig: GameDataConfigDto? = null,
    @SerializedName("action_delay")
    val userActionDelay: Int? = null,
    @SerializedName("mediator")
    val mediatorConfig: MediatorConfigDto? = null,
    @SerializedName("dalvavel")
    val dalvaVelConfig: DalvaVelConfigDto? = null,
    @SerializedName("cross_promo")
    val lanviTecConfig: InterstitialLanviTecConfigDto? = null,
    @SerializedName("thread_count_limit")
    val threadCountLimit: Int? = null,
) {
    /**
     * Holds the "game_data" object. firstPlacements is a Set, so a name repeated in the JSON array
     * keeps only one entry.
     */
    data class GameDataConfigDto(
        @SerializedName("level_attempt")
        val levelAttempt: Int? = null,
        @SerializedName("first_placements")
        val firstPlacements: Set<String>? = null,
    )

    /**
     * The tmax key fills timeout here and auctionTimeoutMillis in DalvaVelConfigDto, since they are
     * separate objects.
     */
    data class MediatorConfigDto(
        @SerializedName("enabled")
        val isEnabled: Int? = null,
        @SerializedName("network")
        val network: String? = null,
        @SerializedName("tmax")
        val timeout: Long? = null,
    )

    /**
     * Each property overrides a member of DalvaVelConfig and must keep that member's name and
     * nullable type. poundHardSteps is a list, while poundSoftStep is a single value.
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
        override val poundNetworks: Set<String>? = null,
    ) : DalvaVelConfig
}
