/*
 * Describes the JSON shape that Gson reads for per-network ad configuration, with each
 * @SerializedName mapping a JSON key to a Kotlin property. The top-level object holds one optional
 * nested DTO per network, and most of those carry an app identifier plus a "dalvavel" block. Each
 * DalvaVelConfigDto implements PricingConfig with a step and a priority per format (banner, inter,
 * rewarded), and all of them except BidMachine's also hold maps keyed by Double. Every property is
 * nullable and defaults to null. Because every constructor parameter has a default, Kotlin emits a
 * no-arg constructor, so any key missing from the JSON stays null and callers must check for it.
 */
package ads.interstitial2

import com.google.gson.annotations.SerializedName
import java.util.NavigableMap
import java.util.SortedMap

/**
 * Network SDK configuration.
 * Contains mediators' and networks' general information needed to set up their SDKs,
 * and the bidding parameters used for post-bid requests.
 */
data class NetworksConfigDto(
  @SerializedName("applovinmax") val maxConfig: MaxConfigDto? = null,
  @SerializedName("amazonhb") val amazonConfig: AmazonConfigDto? = null,
  @SerializedName("admob") val adMobConfig: AdMobConfigDto? = null,
  @SerializedName("bidmachine") val bidMachineConfig: BidMachineConfigDto? = null,
  @SerializedName("unityads") val unityConfig: UnityConfigDto? = null,
  @SerializedName("ironsource") val ironSourceConfig: IronSourceConfigDto? = null,
  @SerializedName("inmobi") val inMobiConfig: InMobiConfigDto? = null,
  @SerializedName("verve") val pubnativeConfig: PubnativeConfigDto? = null,
  @SerializedName("google_admanager") val googleAdManagerConfig: GoogleAdManagerConfigDto? = null
) {

  /**
   * Holds only the "dalvavel" block, so an AdMob object without that key gives a null
   * dalvaVelConfig.
   */
  data class AdMobConfigDto(
    @SerializedName("dalvavel") val dalvaVelConfig: DalvaVelConfigDto? = null
  ) {

    /**
     * Each ad unit map is a SortedMap<Double, String>: Gson parses every JSON object key as a
     * Double, and iteration runs in ascending numeric order. For example, {"10.0":"x","2.5":"y"}
     * yields 2.5 before 10.0, which string order would not do. A key that is not a number fails
     * parsing. Keys "1" and "1.0" both become 1.0, and Gson's map adapter rejects that with a
     * duplicate-key error. bannerNativeSmart is a nullable Int, so the JSON value must be numeric.
     */
    data class DalvaVelConfigDto(
      @SerializedName("banner_adunits") val bannerAdUnitIds: SortedMap<Double, String>? = null,
      @SerializedName("banner_native_adunits") val bannerNativeAdUnitIds: SortedMap<Double, String>? = null,
      @SerializedName("banner_native_template") val bannerNativeTemplate: String? = null,
      @SerializedName("banner_native_smart") val bannerNativeSmart: Int? = null,
      @SerializedName("inter_adunits") val interstitialAdUnitIds: SortedMap<Double, String>? = null,
      @SerializedName("rewarded_adunits") val rewardedAdUnitIds: SortedMap<Double, String>? = null,

      @SerializedName("banner_step") override val bannerStep: Double? = null,
      @SerializedName("banner_priority") override val bannerPriority: Int? = null,
      @SerializedName("inter_step") override val interStep: Double? = null,
      @SerializedName("inter_priority") override val interPriority: Int? = null,
      @SerializedName("rewarded_step") override val rewardedStep: Double? = null,
      @SerializedName("rewarded_priority") override val rewardedPriority: Int? = null
    ) : PricingConfig
  }

  /**
   * The nested "applovinmax" key reuses the top-level JSON key but maps to AmazonMaxConfigDto,
   * because Gson resolves the key within this object only.
   */
  data class AmazonConfigDto(
    @SerializedName("appkey") val appKey: String? = null,
    @SerializedName("applovinmax") val maxConfig: AmazonMaxConfigDto? = null
  ) {

    /**
     * Holds one slot UUID string per format, with interstitial split into a static slot and a
     * video slot. customAdapter is a nullable Int rather than a Boolean, so a JSON true here would
     * fail to parse.
     */
    data class AmazonMaxConfigDto(
      @SerializedName("custom_adapter") val customAdapter: Int? = null,
      @SerializedName("banner_slot_uuid") val bannerSlotUuid: String? = null,
      @SerializedName("inter_slot_uuid") val interstitialSlotUuid: String? = null,
      @SerializedName("inter_video_slot_uuid") val interstitialVideoSlotUuid: String? = null,
      @SerializedName("rewarded_slot_uuid") val rewardedSlotUuid: String? = null
    )
  }

  /**
   * Carries no app key, only the "dalvavel" block.
   */
  data class BidMachineConfigDto(
    @SerializedName("dalvavel") val dalvaVelConfig: DalvaVelConfigDto? = null
  ) {

    /**
     * This is the only DalvaVelConfigDto without an ID map. It holds just the six PricingConfig
     * values, each null when its key is absent.
     */
    data class DalvaVelConfigDto(
      @SerializedName("banner_step") override val bannerStep: Double? = null,
      @SerializedName("banner_priority") override val bannerPriority: Int? = null,
      @SerializedName("inter_step") override val interStep: Double? = null,
      @SerializedName("inter_priority") override val interPriority: Int? = null,
      @SerializedName("rewarded_step") override val rewardedStep: Double? = null,
      @SerializedName("rewarded_priority") override val rewardedPriority: Int? = null
    ) : PricingConfig
  }

  /**
   * Mirrors AdMobConfigDto: a single optional "dalvavel" block and no app identifier.
   */
  data class GoogleAdManagerConfigDto(
    @SerializedName("dalvavel") val dalvaVelConfig: DalvaVelConfigDto? = null
  ) {

    /**
     * Uses the same banner, inter and rewarded map keys as AdMob's block but has no native banner
     * fields. The same SortedMap ordering applies here.
     */
    data class DalvaVelConfigDto(
      @SerializedName("banner_adunits") val bannerAdUnitIds: SortedMap<Double, String>? = null,
      @SerializedName("inter_adunits") val interstitialAdUnitIds: SortedMap<Double, String>? = null,
      @SerializedName("rewarded_adunits") val rewardedAdUnitIds: SortedMap<Double, String>? = null,

      @SerializedName("banner_step") override val bannerStep: Double? = null,
      @SerializedName("banner_priority") override val bannerPriority: Int? = null,
      @SerializedName("inter_step") override val interStep: Double? = null,
      @SerializedName("inter_priority") override val interPriority: Int? = null,
      @SerializedName("rewarded_step") override val rewardedStep: Double? = null,
      @SerializedName("rewarded_priority") override val rewardedPriority: Int? = null
    ) : PricingConfig
  }

  /**
   * id is InMobi's own identifier string, read alongside the optional "dalvavel" block.
   */
  data class InMobiConfigDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("dalvavel") val dalvaVelConfig: DalvaVelConfigDto? = null
  ) {

    /**
     * The placement maps are typed as NavigableMap, which keeps the ascending Double order of
     * SortedMap and adds floor, ceiling and other nearest-key lookups.
     */
    data class DalvaVelConfigDto(
      @SerializedName("banner_placements") val bannerPlacements: NavigableMap<Double, String>? = null,
      @SerializedName("inter_placements") val interstitialPlacements: NavigableMap<Double, String>? = null,
      @SerializedName("rewarded_placements") val rewardedPlacements: NavigableMap<Double, String>? = null,

      @SerializedName("banner_step") override val bannerStep: Double? = null,
      @SerializedName("banner_priority") override val bannerPriority: Int? = null,
      @SerializedName("inter_step") override val interStep: Double? = null,
      @SerializedName("inter_priority") override val interPriority: Int? = null,
      @SerializedName("rewarded_step") override val rewardedStep: Double? = null,
      @SerializedName("rewarded_priority") override val rewardedPriority: Int? = null
    ) : PricingConfig
  }

  /**
   * app_key is read as a string, and the "dalvavel" block alongside it is optional.
   */
  data class IronSourceConfigDto(
    @SerializedName("app_key") val appKey: String? = null,
    @SerializedName("dalvavel") val dalvaVelConfig: DalvaVelConfigDto? = null
  ) {

    /**
     * Declares instance ID maps only for inter and rewarded, with no banner map, while still
     * carrying banner step and priority as PricingConfig requires.
     */
    data class DalvaVelConfigDto(
      @SerializedName("inter_instance_ids") val interstitialInstanceIds: NavigableMap<Double, String>? = null,
      @SerializedName("rewarded_instance_ids") val rewardedInstanceIds: NavigableMap<Double, String>? = null,

      @SerializedName("banner_step") override val bannerStep: Double? = null,
      @SerializedName("banner_priority") override val bannerPriority: Int? = null,
      @SerializedName("inter_step") override val interStep: Double? = null,
      @SerializedName("inter_priority") override val interPriority: Int? = null,
      @SerializedName("rewarded_step") override val rewardedStep: Double? = null,
      @SerializedName("rewarded_priority") override val rewardedPriority: Int? = null
    ) : PricingConfig
  }

  /**
   * Unlike the other networks, the MAX config has no "dalvavel" block. isCreativeDebuggerEnabled
   * is a nullable Int, not a Boolean.
   */
  data class MaxConfigDto(
    @SerializedName("mediator") val mediatorConfig: MediatorConfigDto? = null,
    @SerializedName("creative_debugger_enabled") val isCreativeDebuggerEnabled: Int? = null
  ) {

    /**
     * Each ad unit here is a single string rather than a price-keyed map. The banner has a second
     * ad unit, plus a switch impression count and a switch-back timeout in seconds held as Long.
     * The disabled-network lists are Sets, so a repeated JSON entry such as ["a","a"] collapses to
     * one element.
     */
    data class MediatorConfigDto(
      @SerializedName("banner_adunit") val bannerAdUnitId: String? = null,
      @SerializedName("banner_adunit_second") val bannerAdUnitIdSecond: String? = null,
      @SerializedName("banner_adunit_switch_count") val bannerAdUnitSwitchImpressionsCount: Int? = null,
      @SerializedName("banner_adunit_switch_1s") val bannerAdUnitSwitchBackTimeoutSeconds: Long? = null,
      @SerializedName("inter_adunit") val interAdUnitId: String? = null,
      @SerializedName("rewarded_adunit") val rewardedAdUnitId: String? = null,
      @SerializedName("sdk_extra_params") val sdkExtraParams: Map<String, String>? = null,
      @SerializedName("banner_extra_params") val bannerExtraParams: Map<String, String>? = null,
      @SerializedName("inter_extra_params") val interExtraParams: Map<String, String>? = null,
      @SerializedName("rewarded_extra_params") val rewardedExtraParams: Map<String, String>? = null,
      @SerializedName("banner_disabled_networks") val bannerDisabledNetworks: Set<String>? = null,
      @SerializedName("inter_disabled_networks") val interDisabledNetworks: Set<String>? = null,
      @SerializedName("rewarded_disabled_networks") val rewardedDisabledNetworks: Set<String>? = null
    )
  }

  /**
   * The JSON key for this network is "verve" at the top level, while the Kotlin names use
   * Pubnative. app_token is read as a string.
   */
  data class PubnativeConfigDto(
    @SerializedName("app_token") val appToken: String? = null,
    @SerializedName("dalvavel") val dalvaVelConfig: DalvaVelConfigDto? = null
  ) {

    /**
     * Holds zone ID maps for banner and inter only, while the rewarded step and priority still
     * come from PricingConfig.
     */
    data class DalvaVelConfigDto(
      @SerializedName("banner_zone_ids") val bannerZoneIds: NavigableMap<Double, String>? = null,
      @SerializedName("inter_zone_ids") val interstitialZoneIds: NavigableMap<Double, String>? = null,

      @SerializedName("banner_step") override val bannerStep: Double? = null,
      @SerializedName("banner_priority") override val bannerPriority: Int? = null,
      @SerializedName("inter_step") override val interStep: Double? = null,
      @SerializedName("inter_priority") override val interPriority: Int? = null,
      @SerializedName("rewarded_step") override val rewardedStep: Double? = null,
      @SerializedName("rewarded_priority") override val rewardedPriority: Int? = null
    ) : PricingConfig
  }

  /**
   * game_id is a string identifier read alongside the optional "dalvavel" block.
   */
  data class UnityConfigDto(
    @SerializedName("game_id") val gameId: String? = null,
    @SerializedName("dalvavel") val dalvaVelConfig: DalvaVelConfigDto? = null
  ) {

    /**
     * Maps placements for inter and rewarded only, keyed by Double in ascending order. The banner
     * pricing values still exist to satisfy PricingConfig.
     */
    data class DalvaVelConfigDto(
      @SerializedName("inter_placements") val interstitialPlacements: NavigableMap<Double, String>? = null,
      @SerializedName("rewarded_placements") val rewardedPlacements: NavigableMap<Double, String>? = null,

      @SerializedName("banner_step") override val bannerStep: Double? = null,
      @SerializedName("banner_priority") override val bannerPriority: Int? = null,
      @SerializedName("inter_step") override val interStep: Double? = null,
      @SerializedName("inter_priority") override val interPriority: Int? = null,
      @SerializedName("rewarded_step") override val rewardedStep: Double? = null,
      @SerializedName("rewarded_priority") override val rewardedPriority: Int? = null
    ) : PricingConfig
  }
}
